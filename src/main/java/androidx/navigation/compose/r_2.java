/*
 * Composer-taking lambda for three NavHost overloads with identical parameters. The last
 * constructor int chooses which of NavHostKt.i, f or e receives every captured value plus the
 * incoming Composer and int, and that call's result is returned.
 */
package androidx.navigation.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavGraph;
import androidx.navigation.NavHostController;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class r_2 implements Function2 {
	// Selects which of the merged lambda bodies invoke runs.
	public final int a;
	public final NavHostController b;
	public final NavGraph c;
	public final Modifier d;
	public final Alignment e;
	public final Function1 f;
	public final Function1 g;
	public final Function1 i;
	public final Function1 j;
	public final Function1 o;
	/**
	 * p and s are passed through untouched, in that order, after the five Function1 values.
	 */
	public final int p;
	public final int s;

	/**
	 * i3 is the selector: 0 calls NavHostKt.i, 1 calls NavHostKt.f, and any other value, such as
	 * 2, calls NavHostKt.e.
	 */
	public r_2(NavHostController navController, NavGraph graph, Modifier modifier, Alignment alignment, Function1 function1, Function1 function12, final Function1 function13, final Function1 function14, final Function1 function15, int i, int i2, int i3) {
		this.a = i3;
		this.b = navController;
		this.c = graph;
		this.d = modifier;
		this.e = alignment;
		this.f = function1;
		this.g = function12;
		this.i = function13;
		this.j = function14;
		this.o = function15;
		this.p = i;
		this.s = i2;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		switch (this.a) {
			case 0:
				Composer composer = (Composer) obj;
				int intValue = ((Integer) obj2).intValue();
				// Each case casts the second argument to Integer, so a non-Integer value throws
				// ClassCastException before the delegate runs.
				return NavHostKt.i(this.b, this.c, this.d, this.e, this.f, this.g, this.i, this.j, this.o, this.p, this.s, composer, intValue);
			case 1:
				Composer composer2 = (Composer) obj;
				int intValue2 = ((Integer) obj2).intValue();
				NavHostController navController = this.b;
				return NavHostKt.f(navController, this.c, this.d, this.e, this.f, this.g, this.i, this.j, this.o, this.p, this.s, composer2, intValue2);
			default:
				Composer composer3 = (Composer) obj;
				int intValue3 = ((Integer) obj2).intValue();
				return NavHostKt.e(this.b, this.c, this.d, this.e, this.f, this.g, this.i, this.j, this.o, this.p, this.s, composer3, intValue3);
		}
	}
}
