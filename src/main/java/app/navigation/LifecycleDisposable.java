package app.navigation;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.lifecycle.LifecycleEffectObserver;

/**
 * Removes a previously added observer when the effect leaves composition.
 */
public final class LifecycleDisposable implements DisposableEffectResult {
    public final int variant;
    public final Object owner;
    public final LifecycleObserver observer;

    public LifecycleDisposable(Object obj, LifecycleObserver observer, int i) {
        this.variant = i;
        this.owner = obj;
        this.observer = observer;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        // Variants 0 and 1 cast owner to LifecycleOwner and remove through getLifecycle(). Other
        // variants cast owner to Lifecycle directly. A mismatched owner or observer type fails the cast.
        switch (this.variant) {
            case 0:
                ((LifecycleOwner) this.owner).getLifecycle().removeObserver((ConfigCheckObserver) this.observer);
                return;
            case 1:
                ((LifecycleOwner) this.owner).getLifecycle().removeObserver((LifecycleEffectObserver) this.observer);
                return;
            default:
                LifecycleEffectObserver effectObserver = (LifecycleEffectObserver) this.observer;
                ((Lifecycle) this.owner).removeObserver(effectObserver);
                return;
        }
    }
}
