/*
 * Callback for a DisposableEffect: given the effect scope, it passes the captured back-stack list,
 * entry and dialog navigator along with that scope to DialogHostKt$DialogHost$1$2.a and returns
 * that call's result.
 */
package androidx.navigation.compose;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.navigation.NavBackStackEntry;

import kotlin.jvm.functions.Function1;

public final class e_2 implements Function1 {
    public final SnapshotStateList a;

    public final NavBackStackEntry b;

    public final DialogNavigator c;

    public e_2(DialogNavigator navigator, NavBackStackEntry entry, SnapshotStateList backStack) {
        this.a = backStack;
        this.b = entry;
        this.c = navigator;
    }

    @Override
    public final Object invoke(Object obj) {
        DisposableEffectScope DisposableEffect = (DisposableEffectScope) obj;
        return DialogHostKt$DialogHost$1$2.a(this.a, this.b, this.c, DisposableEffect);
    }
}
