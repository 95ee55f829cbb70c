package app.navigation;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.r_2;
import androidx.lifecycle.u_2;
import androidx.lifecycle.w_2;

import app.lifecycle.LifecycleEffectObserver;

/**
 * Removes a previously added observer when the effect leaves composition.
 */
public final class LifecycleDisposable implements DisposableEffectResult {
    public final int variant;
    public final Object owner;
    public final u_2 observer;

    public LifecycleDisposable(Object obj, u_2 observer, int i) {
        this.variant = i;
        this.owner = obj;
        this.observer = observer;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        // Variants 0 and 1 cast owner to w_2 and remove through getLifecycle(). Other variants
        // cast owner to r_2 directly. A mismatched owner or observer type fails the cast.
        switch (this.variant) {
            case 0:
                ((w_2) this.owner).getLifecycle().b((ConfigCheckObserver) this.observer);
                return;
            case 1:
                ((w_2) this.owner).getLifecycle().b((LifecycleEffectObserver) this.observer);
                return;
            default:
                LifecycleEffectObserver effectObserver = (LifecycleEffectObserver) this.observer;
                ((r_2) this.owner).b(effectObserver);
                return;
        }
    }
}
