/* Stand-in for Flutter's serial task queue: tasks run one at a time on a delegate executor. */
package concurrent;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskQueues {
    private TaskQueues() {
    }

    public static final class SerialExecutor {
        public final Executor delegate;
        public final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
        public final AtomicBoolean running = new AtomicBoolean();

        public SerialExecutor(Executor delegate) {
            this.delegate = delegate;
        }
    }
}
