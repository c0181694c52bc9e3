package app.support;

import android.content.Context;

public final class ContextProvider {
    public static final ContextProvider INSTANCE = new ContextProvider();
    public ContextHolder contextHolder = null;

    /**
     * Only the first caller's context is kept, and later arguments are ignored. The application
     * context is preferred so an activity is not retained.
     */
    public static ContextHolder getContextHolder(Context context) {
        ContextHolder holder;
        synchronized (INSTANCE) {
            if (INSTANCE.contextHolder == null) {
                INSTANCE.contextHolder = new ContextHolder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
            holder = INSTANCE.contextHolder;
        }
        return holder;
    }
}
