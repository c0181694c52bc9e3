package app.compat;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import model.SavedParcelable;

public final class BundleCompat {
    public static final class Api34Impl {
        /**
         * On API 34 and up the typed overload filters by SavedParcelable itself, so no instance
         * check is needed here.
         */
        public static Object getParcelable(String key, Bundle bundle) {
            return bundle.getParcelable(key, SavedParcelable.class);
        }
    }

    public static Object getParcelable(String key, Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 34) {
            return Api34Impl.getParcelable(key, bundle);
        }
        // Older releases only offer the untyped getter, so the class check below returns null for
        // a value of any other type.
        Parcelable parcelable = bundle.getParcelable(key);
        if (SavedParcelable.class.isInstance(parcelable)) {
            return parcelable;
        }
        return null;
    }
}
