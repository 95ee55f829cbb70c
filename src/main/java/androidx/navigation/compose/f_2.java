/*
 * Function1 whose selector a alone decides which navigation helper receives the single argument,
 * and that helper's result is returned as is.
 */
package androidx.navigation.compose;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.navigation.NavBackStackEntry;

import extras.CreationArgs;

import kotlin.jvm.functions.Function1;

public final class f_2 implements Function1 {
	// Selects which of the merged lambda bodies invoke runs.
	public final int a;
	/**
	 * No other state is captured, so two instances with the same selector behave the same.
	 */
	public f_2(int i) {
		this.a = i;
	}

	@Override
	public final Object invoke(Object obj) {
		// Case 0 expects CreationArgs and case 7 a NavBackStackEntry, and every other case casts
		// to AnimatedContentTransitionScope; 13 and any unlisted value fall to NavHostKt.o.
		switch (this.a) {
			case 0:
				return NavBackStackEntryProviderKt.a((CreationArgs) obj);
			case 1:
				return NavHostKt.t((AnimatedContentTransitionScope) obj);
			case 2:
				return NavHostKt.s((AnimatedContentTransitionScope) obj);
			case 3:
				return NavHostKt.q((AnimatedContentTransitionScope) obj);
			case 4:
				return NavHostKt.j((AnimatedContentTransitionScope) obj);
			case 5:
				return NavHostKt.y((AnimatedContentTransitionScope) obj);
			case 6:
				return NavHostKt.A((AnimatedContentTransitionScope) obj);
			case 7:
				return NavHostKt.c((NavBackStackEntry) obj);
			case 8:
				return NavHostKt.w((AnimatedContentTransitionScope) obj);
			case 9:
				return NavHostKt.k((AnimatedContentTransitionScope) obj);
			case 10:
				return NavHostKt.p((AnimatedContentTransitionScope) obj);
			case 11:
				return NavHostKt.a((AnimatedContentTransitionScope) obj);
			case 12:
				return NavHostKt.B((AnimatedContentTransitionScope) obj);
			default:
				return NavHostKt.o((AnimatedContentTransitionScope) obj);
		}
	}
}
