/* Stand-in for a library's payload, a type the files only cast to. */
package host;

public class Payload {
}
