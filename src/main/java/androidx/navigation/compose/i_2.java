/*
 * Two-argument lambda with no captured state that passes a SaverScope and a NavHostController to
 * NavHostControllerKt__NavHostController_androidKt.c and returns its result.
 */
package androidx.navigation.compose;

import androidx.compose.runtime.saveable.SaverScope;
import androidx.navigation.NavHostController;

import kotlin.jvm.functions.Function2;

public final class i_2 implements Function2 {
	@Override
	public final Object invoke(Object obj, Object obj2) {
		SaverScope saver = (SaverScope) obj;
		return NavHostControllerKt__NavHostController_androidKt.c(saver, (NavHostController) obj2);
	}
}
