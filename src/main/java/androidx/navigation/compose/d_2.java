/*
 * Merges four one-object lambda bodies into one Function2, where a picks the body, c is the
 * captured object and b the flags int. Case 0 defers to DialogHostKt.b and returns its result, and
 * the other cases render a UI composable and return Unit.
 */
package androidx.navigation.compose;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import ui.components.NeonButtonKt;
import ui.components.TutorialOverlayKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.shop.ShopScreenKt;

import app.theme.CannonVisual;

public final class d_2 implements Function2 {
	// Selects which of the merged lambda bodies invoke runs.
	public final int a;
	public final Object c;
	public final int b;

	/**
	 * The last argument is the selector and the middle one the flags, so new d_2(scope, 0, 1) runs
	 * buttonShimmer with updateChangedFlags(1).
	 */
	public d_2(Object obj, int i, int i2) {
		this.a = i2;
		this.c = obj;
		this.b = i;
	}

	@Override
	public final Object invoke(Object composer, Object integer) {
		int i = this.a;
		Composer composer2 = (Composer) composer;
		Integer num = (Integer) integer;
		// Computed before the switch for every case, though case 0 passes the raw b instead; a b
		// of 4 gives updateChangedFlags(5).
		int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.b | 1);
		switch (i) {
			case 0:
				return DialogHostKt.b((DialogNavigator) this.c, this.b, composer2, num.intValue());
			case 1:
				BoxScopeInstance boxScopeInstance = (BoxScopeInstance) this.c;
				num.getClass();
				NeonButtonKt.buttonShimmer(boxScopeInstance, composer2, updateChangedFlags);
				return Unit.INSTANCE;
			case 2:
				Modifier modifier = (Modifier) this.c;
				num.getClass();
				TutorialOverlayKt.tutorialPulseRing(modifier, composer2, updateChangedFlags);
				return Unit.INSTANCE;
			default:
				num.intValue();
				ShopScreenKt.drawCannonPreview((CannonVisual) this.c, composer2, updateChangedFlags);
				return Unit.INSTANCE;
		}
	}
}
