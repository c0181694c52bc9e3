package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import channel.AccountAndLocationHandler;
import com.baseflow.geolocator.location.PositionChangedCallback;
import concurrent.TaskQueues.SerialExecutor;
import fragment.FragmentTransitions;
import fragment.FragmentTransitions.Operation;
import fragment.FragmentTransitions.OperationChange.Effect;
import host.ItemAction;
import host.OwnerHost;
import host.Payload;
import messaging.EventStreamChannel;
import session.ConnectionSession;

/** The library branches of the mode classes. */
@RunWith(RobolectricTestRunner.class)
public class ModeRunnablesTest {
    @Test
    public void queueDrainRunsOneTaskAPassAndReschedulesWhileTasksRemain() {
        List<Runnable> scheduled = new ArrayList<>();
        SerialExecutor executor = new SerialExecutor(scheduled::add);
        List<String> ran = new ArrayList<>();
        executor.tasks.add(() -> ran.add("first"));
        executor.tasks.add(() -> ran.add("second"));
        // One pass runs one task and schedules one follow-up while tasks remain.
        new QueueDrainRunnable(2, executor).run();
        assertEquals(List.of("first"), ran);
        assertEquals(1, scheduled.size());
        scheduled.get(0).run();
        assertEquals(List.of("first", "second"), ran);
        // The second pass ran the last task and scheduled nothing more, so running is false again.
        assertEquals(1, scheduled.size());
        assertFalse(executor.running.get());
    }

    @Test
    public void transitionsApplyAnEffectOnlyWhileItsOperationIsPending() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        FragmentTransitions transitions = new FragmentTransitions(container);
        View dropped = new View(RuntimeEnvironment.getApplication());
        Operation droppedOperation = new Operation(Effect.VISIBLE, new FragmentTransitions.Fragment(dropped));
        transitions.pending.add(droppedOperation);
        transitions.changes.add(droppedOperation);
        // This pass removes the operation from both lists, so the later pass finds it gone.
        new TypefaceRunnable(transitions, 1, droppedOperation).run();
        assertTrue(transitions.pending.isEmpty() && transitions.changes.isEmpty());
        new PostResultRunnable(transitions, 2, droppedOperation).run();
        // The operation was no longer pending, so the view was never attached.
        assertNull(dropped.getParent());

        View shown = new View(RuntimeEnvironment.getApplication());
        Operation pending = new Operation(Effect.VISIBLE, new FragmentTransitions.Fragment(shown));
        transitions.pending.add(pending);
        // Still pending, so the effect applies and the view joins the container.
        new PostResultRunnable(transitions, 2, pending).run();
        assertSame(container, shown.getParent());
    }

    @Test
    public void completionRunsThePendingTaskAndClearsItOnlyWhenItReturns() {
        OwnerHost.HostState state = new OwnerHost.HostState();
        List<String> ran = new ArrayList<>();
        state.pending = () -> ran.add("done");
        new CompletionRunnable(2, state).run();
        assertEquals(List.of("done"), ran);
        // pending is cleared only after the task returns.
        assertNull(state.pending);
        Runnable failing = () -> {
            throw new IllegalStateException();
        };
        state.pending = failing;
        assertThrows(IllegalStateException.class, new CompletionRunnable(2, state)::run);
        // A throwing task stays set as pending.
        assertSame(failing, state.pending);
    }

    @Test
    public void dispatchPostsAnItemActionOnTheOwnersHandler() {
        List<Runnable> posted = new ArrayList<>();
        // Overriding sendMessageAtTime catches what post() sends without running the looper. The
        // posted Runnable is the message callback.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message message, long uptimeMillis) {
                posted.add(message.getCallback());
                return true;
            }
        };
        OwnerHost owner = new OwnerHost(handler);
        Payload payload = new Payload();
        new DispatchRunnable(owner, 2, payload).run();
        ItemAction action = (ItemAction) posted.get(0);
        assertSame(payload, action.payload);
        assertSame(owner, action.owner);
    }

    @Test
    public void sessionTransformerNotifiesWhenConnectedAndClosesOtherwise() {
        ConnectionSession session = new ConnectionSession();
        List<String> events = new ArrayList<>();
        session.listener = () -> events.add("connected");
        // True notifies the listener and leaves the session open. False closes it.
        new SocketFactoryTransformer(1, session).transform(true);
        assertEquals(List.of("connected"), events);
        assertFalse(session.closed);
        new SocketFactoryTransformer(1, session).transform(false);
        assertTrue(session.closed);
    }

    @Test
    public void callbackTaskEmitsIntoTheSinkAndSwallowsItsFailure() {
        List<Object> events = new ArrayList<>();
        new CallbackTask((EventStreamChannel.EventSink) events::add, 1, "fix").run();
        assertEquals(List.of("fix"), events);
        // A throwing sink must not propagate: the test passes only if run returns.
        new CallbackTask((EventStreamChannel.EventSink) event -> {
            throw new IllegalStateException("closed");
        }, 1, "lost").run();
    }

    @Test
    public void locationUpdatesReachThePositionCallback() {
        List<Location> positions = new ArrayList<>();
        Location location = new Location("gps");
        new AccountAndLocationHandler((PositionChangedCallback) positions::add).onLocationUpdated(location);
        assertEquals(List.of(location), positions);
    }
}
