/* Stand-in for AndroidX's font loader: only the callback that takes a loaded Typeface. */
package font;

import android.graphics.Typeface;

public interface FontLoader {
    interface TypefaceCallback {
        void onLoaded(Typeface typeface);
    }
}
