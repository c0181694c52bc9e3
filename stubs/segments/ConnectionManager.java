/* Stand-in for a kotlinx coroutines segment, a type the files only cast to. */
package segments;

public class ConnectionManager {
}
