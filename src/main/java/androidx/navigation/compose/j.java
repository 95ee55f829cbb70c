/*
 * One-argument lambda over one captured object: selector 0 pairs the captured Context with the
 * incoming Bundle, and any other selector pairs the captured Function1 with the incoming
 * transition scope, returning the helper's result.
 */
package androidx.navigation.compose;

import android.content.Context;
import android.os.Bundle;

import androidx.compose.animation.AnimatedContentTransitionScope;

import kotlin.jvm.functions.Function1;

public final class j implements Function1 {
	// Selects which of the merged lambda bodies invoke runs.
	public final int a;
	public final Object b;

	public j(Object obj, int i) {
		this.a = i;
		this.b = obj;
	}

	@Override
	public final Object invoke(Object obj) {
		switch (this.a) {
			case 0:
				return NavHostControllerKt__NavHostController_androidKt.b((Context) this.b, (Bundle) obj);
			default:
				return NavHostKt.z((Function1) this.b, (AnimatedContentTransitionScope) obj);
		}
	}
}
