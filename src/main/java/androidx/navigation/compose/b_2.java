/*
 * Bundles twelve two-argument lambda bodies into one Function2, and the selector a picks the body
 * each time invoke receives a Composer and an Integer. The captured objects c and d are cast to
 * the types that body needs, and b carries the flags int given at construction. Cases 0 and 1 hand
 * the incoming int to a navigation helper and return its result. The other cases call a UI
 * composable with flags rebuilt from b and return Unit.
 */
package androidx.navigation.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.saveable.SaveableStateHolder;
import androidx.compose.ui.Modifier;

import ui.components.AccessBlockedScreenKt;
import ui.components.TutorialOverlayKt;

import ir.cyvinex.blockboom.data.AccessState;
import ir.cyvinex.blockboom.data.GameMode;
import ir.cyvinex.blockboom.data.SkinManager;
import ir.cyvinex.blockboom.data.TicketManager;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import ui.shop.HomeScreenKt;
import shop.LeaderboardScreenKt;
import ui.shop.OnboardingScreenKt;
import ui.shop.ShopScreenKt;
import ui.shop.StatsScreenKt;
import ui.shop.SupportScreenKt;

import app.theme.BlockBoomThemeKt;
import app.theme.JoyThemeColors;

public final class b_2 implements Function2 {
	// Selects which of the merged lambda bodies invoke runs.
	public final int a;
	/**
	 * The runtime type must match the case picked by a, or the cast in invoke throws
	 * ClassCastException; the same holds for d.
	 */
	public final Object c;
	public final Object d;
	/**
	 * Flags captured at construction; from case 2 onward they are passed on as
	 * updateChangedFlags(b | 1), so b = 6 is sent as updateChangedFlags(7).
	 */
	public final int b;

	/**
	 * Argument order differs from field order: i goes to b, i2 to a, obj to c and obj2 to d, so
	 * new b_2(flags, 4, mode, onSelect) runs the mode selector body.
	 */
	public b_2(int i, int i2, Object obj, Object obj2) {
		this.a = i2;
		this.c = obj;
		this.d = obj2;
		this.b = i;
	}

	@Override
	public final Object invoke(Object composer, Object integer) {
		int intValue;
		int i = this.a;
		Composer composer2 = (Composer) composer;
		// This cast runs before the switch for every case, so a non-Integer second argument fails
		// here before any body runs.
		Integer num = (Integer) integer;
		switch (i) {
			case 0:
				Collection collection = (Collection) this.d;
				// Here b and the incoming int are passed through unchanged, and whatever
				// DialogHostKt.e returns goes back to the caller.
				return DialogHostKt.e((List) this.c, collection, this.b, composer2, num.intValue());
			case 1:
				Function2 function2 = (Function2) this.d;
				return NavBackStackEntryProviderKt.b((SaveableStateHolder) this.c, function2, this.b, composer2, num.intValue());
			case 2:
				AccessState accessState = (AccessState) this.c;
				Function0 function0 = (Function0) this.d;
				num.intValue();
				AccessBlockedScreenKt.AccessBlockedScreen(accessState, function0, composer2, RecomposeScopeImplKt.updateChangedFlags(this.b | 1));
				return Unit.INSTANCE;
			case 3:
				String text = (String) this.c;
				Modifier.Companion companion = (Modifier.Companion) this.d;
				((Integer) integer).getClass();
				TutorialOverlayKt.tutorialHint(text, companion, composer2, RecomposeScopeImplKt.updateChangedFlags(this.b | 1));
				return Unit.INSTANCE;
			case 4:
				GameMode gameMode = (GameMode) this.c;
				Function1 function1 = (Function1) this.d;
				num.intValue();
				HomeScreenKt.ModeSelector(gameMode, function1, composer2, RecomposeScopeImplKt.updateChangedFlags(this.b | 1));
				return Unit.INSTANCE;
			case 5:
				JoyThemeColors joyThemeColors = (JoyThemeColors) this.c;
				Function0 function02 = (Function0) this.d;
				num.intValue();
				intValue = RecomposeScopeImplKt.updateChangedFlags(this.b | 1);
				LeaderboardScreenKt.EmptyState(joyThemeColors, function02, composer2, intValue);
				return Unit.INSTANCE;
			case 6:
				Function0 function03 = (Function0) this.c;
				Modifier modifier = (Modifier) this.d;
				((Integer) integer).getClass();
				OnboardingScreenKt.LanguageOption(function03, modifier, composer2, RecomposeScopeImplKt.updateChangedFlags(this.b | 1));
				return Unit.INSTANCE;
			case 7:
				num.intValue();
				intValue = RecomposeScopeImplKt.updateChangedFlags(this.b | 1);
				ShopScreenKt.skinsTab((SkinManager) this.c, (Function1) this.d, composer2, intValue);
				return Unit.INSTANCE;
			case 8:
				num.intValue();
				intValue = RecomposeScopeImplKt.updateChangedFlags(this.b | 1);
				ShopScreenKt.PerkRow((String) this.c, (String) this.d, composer2, intValue);
				return Unit.INSTANCE;
			case 9:
				num.intValue();
				int i2 = RecomposeScopeImplKt.updateChangedFlags(this.b | 1);
				JoyThemeColors joyThemeColors2 = (JoyThemeColors) this.c;
				StatsScreenKt.StatSection(joyThemeColors2, (String) this.d, composer2, i2);
				return Unit.INSTANCE;
			case 10:
				num.intValue();
				SupportScreenKt.StatusChip((JoyThemeColors) this.c, (TicketManager.Ticket) this.d, composer2, RecomposeScopeImplKt.updateChangedFlags(this.b | 1));
				return Unit.INSTANCE;
			// Any a outside 0 to 10, negatives included, lands here, so c must be a Boolean and d
			// a ComposableLambda.
			default:
				((Integer) integer).getClass();
				BlockBoomThemeKt.BlockBoomTheme((Boolean) this.c, (ComposableLambda) this.d, composer2, RecomposeScopeImplKt.updateChangedFlags(this.b | 1));
				return Unit.INSTANCE;
		}
	}
}
