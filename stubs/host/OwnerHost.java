/* Stand-in for a library's owner host, a type the files only cast to: the handler it posts on, and its
 * state's pending task. */
package host;

import android.os.Handler;

public class OwnerHost {
    public final Handler dispatcher;

    public OwnerHost(Handler dispatcher) {
        this.dispatcher = dispatcher;
    }

    public static final class HostState {
        public Runnable pending;
    }
}
