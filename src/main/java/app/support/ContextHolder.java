package app.support;

import android.content.Context;

public final class ContextHolder {
    /**
     * Holds whichever Context ContextProvider passed in, usually the application context.
     */
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
