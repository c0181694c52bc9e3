package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.support.ContextHolder;
import app.support.ContextProvider;
import app.view.ContentSensitivityController;
import bridge.ViewBridge;
import fragment.HostActivity;
import model.SavedParcelable;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {
    @Test
    public void contentSensitivityIsReadAndSetOnTheView() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        View view = new View(host);
        // The controller looks up the view by this id. Id 6 below matches nothing.
        view.setId(5);
        host.setContentView(view);
        ViewBridge bridge = new ViewBridge();
        ContentSensitivityController controller = new ContentSensitivityController(5, host, bridge);
        assertSame(controller, bridge.controller);
        controller.setContentSensitivity(View.CONTENT_SENSITIVITY_SENSITIVE);
        assertEquals(View.CONTENT_SENSITIVITY_SENSITIVE, view.getContentSensitivity());
        assertEquals(View.CONTENT_SENSITIVITY_SENSITIVE, controller.getContentSensitivity());
        ContentSensitivityController missing = new ContentSensitivityController(6, host, bridge);
        // The exact message text is pinned here.
        assertEquals("FlutterView with ID 6not found",
                assertThrows(IllegalArgumentException.class, missing::getContentSensitivity).getMessage());
        // Setting on a missing view fails the same way as reading.
        assertThrows(IllegalArgumentException.class, () -> missing.setContentSensitivity(View.CONTENT_SENSITIVITY_AUTO));
    }

    @Test
    public void getParcelableReturnsOnlyASavedParcelable() {
        Bundle bundle = new Bundle();
        SavedParcelable saved = new SavedParcelable();
        bundle.putParcelable("state", saved);
        // An Intent is Parcelable but not a SavedParcelable, so it reads as null, like a missing
        // key.
        bundle.putParcelable("other", new Intent());
        assertSame(saved, BundleCompat.getParcelable("state", bundle));
        assertNull(BundleCompat.getParcelable("other", bundle));
        assertNull(BundleCompat.getParcelable("none", bundle));
    }

    @Test
    public void handlerExecutorRunsOnItsLooperAndRejectsOnceItQuits() throws InterruptedException {
        HandlerThread thread = new HandlerThread("worker");
        thread.start();
        HandlerExecutor executor = new HandlerExecutor(new Handler(thread.getLooper()));
        CountDownLatch ran = new CountDownLatch(1);
        executor.execute(() -> {
            // The latch counts down only on the handler thread, so a successful await proves the
            // task ran on the looper's thread.
            if (Thread.currentThread() == thread) {
                ran.countDown();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Once the looper has quit, posting fails, and execute reports that as
        // RejectedExecutionException.
        thread.quit();
        thread.join(5000);
        assertThrows(RejectedExecutionException.class, () -> executor.execute(() -> { }));
        // A null command is refused with NullPointerException.
        assertThrows(NullPointerException.class, () -> executor.execute(null));
    }

    @Test
    public void contextProviderKeepsTheFirstApplicationContext() {
        // The activity is built but not set up. The holder still takes the application context,
        // and a later call with the application returns the same holder.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).get();
        ContextHolder holder = ContextProvider.getContextHolder(activity);
        assertSame(RuntimeEnvironment.getApplication(), holder.context);
        assertSame(holder, ContextProvider.getContextHolder(RuntimeEnvironment.getApplication()));
    }
}
