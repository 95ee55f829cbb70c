/*
 * Zero-argument lambda over one captured object: selector 0 passes a Context to
 * NavHostControllerKt__NavHostController_androidKt.a, and any other selector passes a State to
 * NavHostKt.D, returning the result.
 */
package androidx.navigation.compose;

import android.content.Context;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

public final class h implements Function0 {
	// Selects which of the merged lambda bodies invoke runs.
	public final int a;
	public final Object b;

	public h(Object obj, int i) {
		this.a = i;
		this.b = obj;
	}

	@Override
	public final Object invoke() {
		switch (this.a) {
			case 0:
				return NavHostControllerKt__NavHostController_androidKt.a((Context) this.b);
			default:
				return NavHostKt.D((State) this.b);
		}
	}
}
