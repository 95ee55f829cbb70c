/*
 * Two lambda bodies behind one Function2, each with its own constructor that sets a. One forwards
 * a controller, graph, modifier and two ints to NavHostKt.v and returns its result, and the other
 * renders a support option row and returns Unit.
 */
package androidx.navigation.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavGraph;
import androidx.navigation.NavHostController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.shop.SupportScreenKt;

import app.theme.JoyThemeColors;

public final class p_2 implements Function2 {
	// Selects which of the merged lambda bodies invoke runs.
	public final int a;
	public final int b;
	public final int c;
	public final Object d;
	public final Object e;
	public final Object f;

	/**
	 * Sets a to 1: i is passed to the row as its int argument and i2 becomes the flags, so i2 = 8
	 * reaches the row as updateChangedFlags(9).
	 */
	public p_2(int i, int i2, String str, Function0 function0, JoyThemeColors joyThemeColors) {
		this.a = 1;
		this.d = joyThemeColors;
		this.b = i;
		this.e = str;
		this.f = function0;
		this.c = i2;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		int i = this.a;
		Composer composer = (Composer) obj;
		Integer num = (Integer) obj2;
		switch (i) {
			case 0:
				return NavHostKt.v((NavHostController) this.d, (NavGraph) this.e, (Modifier) this.f, this.b, this.c, composer, num.intValue());
			default:
				num.intValue();
				SupportScreenKt.SupportOptionItem((JoyThemeColors) this.d, this.b, (String) this.e, (Function0) this.f, composer, RecomposeScopeImplKt.updateChangedFlags(this.c | 1));
				return Unit.INSTANCE;
		}
	}

	/**
	 * Sets a to 0, and both ints reach NavHostKt.v unchanged.
	 */
	public p_2(NavHostController navHostController, NavGraph navGraph, Modifier modifier, int i, int i2) {
		this.a = 0;
		this.d = navHostController;
		this.e = navGraph;
		this.f = modifier;
		this.b = i;
		this.c = i2;
	}
}
