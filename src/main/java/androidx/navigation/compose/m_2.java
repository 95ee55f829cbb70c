/*
 * Composer-taking lambda for two NavHost overloads that share one field layout, where the
 * constructor used sets the selector a and decides which field holds which argument. invoke hands
 * every captured value, in constructor order, plus the incoming Composer and int to NavHostKt.g or
 * NavHostKt.h and returns that result.
 */
package androidx.navigation.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavHostController;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KClass;

public final class m_2 implements Function2 {
	// Selects which of the merged lambda bodies invoke runs.
	public final int a;
	public final NavHostController b;
	/**
	 * Holds the route object under the first constructor but a KClass under the second, where case
	 * 1 casts it back.
	 */
	public final Object w;
	public final Modifier d;
	public final Alignment e;
	/**
	 * Under the first constructor this is the fifth argument and under the second the second
	 * argument, so the two cases read c and w in swapped positions.
	 */
	public final KClass c;
	public final Map f;
	public final Function1 g;
	public final Function1 i;
	public final Function1 j;
	public final Function1 o;
	public final Function1 p;
	public final Function1 s;
	public final int t;
	public final int u;
	public final int v;

	/**
	 * Sets a to 0, with the route stored in w and the KClass in c.
	 */
	public m_2(NavHostController navHostController, final Object obj, Modifier modifier, Alignment alignment, final KClass kClass, final Map map, final Function1 function1, Function1 function12, Function1 function13, Function1 function14, Function1 function15, final Function1 function16, final int i, int i2, int i3) {
		this.a = 0;
		this.b = navHostController;
		this.w = obj;
		this.d = modifier;
		this.e = alignment;
		this.c = kClass;
		this.f = map;
		this.g = function1;
		this.i = function12;
		this.j = function13;
		this.o = function14;
		this.p = function15;
		this.s = function16;
		this.t = i;
		this.u = i2;
		this.v = i3;
	}

	@Override
	public final Object invoke(Object composer, Object integer) {
		int intValue;
		switch (this.a) {
			case 0:
				intValue = ((Integer) integer).intValue();
				int i = this.u;
				NavHostController navController = this.b;
				Object route = this.w;
				int i2 = this.t;
				int i3 = this.v;
				// The three ints go out as t, u, v, which is constructor order despite the local
				// names; the incoming int is the last argument.
				return NavHostKt.g(navController, route, this.d, this.e, this.c, this.f, this.g, this.i, this.j, this.o, this.p, this.s, i2, i, i3, (Composer) composer, intValue);
			default:
				intValue = ((Integer) integer).intValue();
				int i4 = this.u;
				NavHostController navController2 = this.b;
				KClass kClass = (KClass) this.w;
				int i5 = this.t;
				int i6 = this.v;
				return NavHostKt.h(navController2, this.c, this.d, this.e, kClass, this.f, this.g, this.i, this.j, this.o, this.p, this.s, i5, i4, i6, (Composer) composer, intValue);
		}
	}

	/**
	 * Sets a to 1, with kClass stored in c and kClass2 in w, so case 1 sends c second and w fifth
	 * and restores constructor order.
	 */
	public m_2(NavHostController navHostController, KClass kClass, Modifier modifier, Alignment alignment, KClass kClass2, final Map map, final Function1 function1, final Function1 function12, final Function1 function13, final Function1 function14, final Function1 function15, final Function1 function16, final int i, int i2, int i3) {
		this.a = 1;
		this.b = navHostController;
		this.c = kClass;
		this.d = modifier;
		this.e = alignment;
		this.w = kClass2;
		this.f = map;
		this.g = function1;
		this.i = function12;
		this.j = function13;
		this.o = function14;
		this.p = function15;
		this.s = function16;
		this.t = i;
		this.u = i2;
		this.v = i3;
	}
}
