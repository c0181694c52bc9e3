package vn.fpt.rtk_app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import messaging.ChannelCall;
import messaging.MessageChannel;
import messaging.PlatformChannel;
import messaging.Reply;

/** Plays the Dart side: calls a channel of a started MainActivity by its name and waits for the reply. */
final class DartSide {
    /**
     * One object serves as both a method-call result and a message reply. Each field is written
     * before the volatile done flag, so a reader that sees done set also sees them.
     */
    static final class Answer implements PlatformChannel.Result, Reply {
        volatile boolean done;
        Object value;
        String code;
        String message;
        Object details;
        boolean notImplemented;

        @Override public void success(Object result) { value = result; done = true; }
        @Override public void error(String c, String m, Object d) { code = c; message = m; details = d; done = true; }
        @Override public void notImplemented() { notImplemented = true; done = true; }
        @Override public void reply(Object reply) { value = reply; done = true; }

        @Override public String toString() {
            // A notImplemented reply is checked first. Any other reply with a code is an error;
            // anything else prints as a success.
            return notImplemented ? "notImplemented" : code != null ? "error " + code + ": " + message + " " + details : "success " + value;
        }
    }

    /** Sends a method call with arguments given as key, value, key, value…; the reply may come later. */
    static Answer start(MainActivity activity, String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        // The pairs must come in even numbers with String keys: an odd count overruns the array
        // and a non-String key fails the cast. A repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Answer answer = new Answer();
        ((PlatformChannel) activity.channels.get(channel)).handler.onMethodCall(new ChannelCall(method, arguments), answer);
        return answer;
    }

    static Answer call(MainActivity activity, String channel, String method, Object... keysAndValues) {
        return await(start(activity, channel, method, keysAndValues));
    }

    /**
     * The given values become the message list, in order. The caller awaits the answer if it needs
     * one.
     */
    static Answer send(MainActivity activity, String channel, Object... message) {
        Answer answer = new Answer();
        ((MessageChannel) activity.channels.get(channel)).handler.onMessage(new java.util.ArrayList<>(Arrays.asList(message)), answer);
        return answer;
    }

    /** Runs the main thread's queue until the reply comes, as the engine would. */
    static Answer await(Answer answer) {
        // Gives up after ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!answer.done && System.currentTimeMillis() < end) {
            // Idling runs the tasks posted to the main thread. The sleep lets background threads
            // make progress between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with "no reply" when the deadline passes first.
        assertTrue("no reply", answer.done);
        return answer;
    }
}
