/*
 * Holds two actions in one class, picked by which constructor built it. Kind 0 runs a stored
 * action only when flag is false. Kind 1 sets the status and navigation bar appearance of the
 * window behind a View. target holds either the Function0 or the View, and invoke casts it
 * according to kind.
 */
package ui.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import insets.SystemBarsController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WindowStyleLambda implements Function0 {
    public final int kind;
    public final Object target;
    public final boolean flag;

    /**
     * Builds kind 0; target must be a Function0 here because invoke casts it.
     */
    public WindowStyleLambda(boolean flag, Function0 action) {
        this.kind = 0;
        this.flag = flag;
        this.target = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                if (!this.flag) {
                    ((Function0) this.target).invoke();
                }
                return Unit.INSTANCE;
            default:
                View view = (View) this.target;
                Context context = view.getContext();
                // A View whose context is not itself an Activity, such as a wrapped context,
                // leaves the bars unchanged.
                Activity activity = context instanceof Activity ? (Activity) context : null;
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        androidx.core.view.w_2 viewHelper = new androidx.core.view.w_2(view);
                        int i = Build.VERSION.SDK_INT;
                        // Picks the system bar controller for the running API level.
                        SystemBarsController controller;
                        if (i >= 35) {
                            controller = new androidx.core.view.E0_2(window, viewHelper);
                        } else if (i >= 30) {
                            controller = new androidx.core.view.D0_2(window, viewHelper);
                        } else if (i >= 26) {
                            controller = new androidx.core.view.C0_2(window, viewHelper);
                        } else {
                            controller = new androidx.core.view.B0_2(window, viewHelper);
                        }
                        // Both bars get the same value, the inverse of flag.
                        boolean light = !this.flag;
                        controller.setLightStatusBars(light);
                        controller.setLightNavigationBars(light);
                    }
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Builds kind 1 with the View stored in target.
     */
    public WindowStyleLambda(View view, boolean flag) {
        this.kind = 1;
        this.target = view;
        this.flag = flag;
    }
}
