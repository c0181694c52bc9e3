/* Stand-in for AndroidX's fragment transition controller: the operations pending on a container and the
 * changes in progress; an operation's effect shows or hides its fragment's view in the container. */
package fragment;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class FragmentTransitions {
    public final ViewGroup container;
    public final List<Operation> pending = new ArrayList<>();
    public final List<Operation> changes = new ArrayList<>();

    public FragmentTransitions(ViewGroup container) {
        this.container = container;
    }

    /** A fragment as a transition sees it: its view. */
    public static final class Fragment {
        public final View mView;

        public Fragment(View view) {
            this.mView = view;
        }
    }

    public static class OperationChange {
        public final Effect effect;
        public final Fragment fragment;

        public OperationChange(Effect effect, Fragment fragment) {
            this.effect = effect;
            this.fragment = fragment;
        }

        public enum Effect {
            /**
             * Only VISIBLE and GONE here; AndroidX's operation states also include REMOVED and
             * INVISIBLE.
             */
            VISIBLE, GONE;

            public void apply(View view, ViewGroup container) {
                if (this == VISIBLE && view.getParent() == null) {
                    container.addView(view);
                }
                view.setVisibility(this == VISIBLE ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static final class Operation extends OperationChange {
        public Operation(Effect effect, Fragment fragment) {
            super(effect, fragment);
        }
    }
}
