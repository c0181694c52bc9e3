/* Stand-in for Material's text-input layout: a container of a text field that holds the field's hint. */
package widget;

import android.content.Context;
import android.widget.FrameLayout;

public class HintProvider extends FrameLayout {
    public final CharSequence hint;

    public HintProvider(Context context, CharSequence hint) {
        super(context);
        this.hint = hint;
    }

    public CharSequence getHint() {
        return hint;
    }
}
