/* Stand-in for the shared_preferences plug-in's message definitions. */
package preferences;

import java.util.ArrayList;

public final class PreferencesMessages {
    private PreferencesMessages() {
    }

    /** The plug-in's preferences API, as the Dart side reaches it. */
    public interface PreferencesApi {
    }

    /** The reply to a message that failed: the error's type, its message and no details. */
    public static ArrayList<Object> wrapError(Throwable error) {
        ArrayList<Object> reply = new ArrayList<>();
        reply.add(error.getClass().getSimpleName());
        reply.add(error.getMessage());
        reply.add(null);
        return reply;
    }
}
