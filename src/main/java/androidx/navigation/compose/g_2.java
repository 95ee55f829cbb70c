/*
 * Merges six lambda bodies that each capture three objects into one Function2. The constructor's
 * last int becomes the selector a and the one before it the flags b, and invoke casts c, d and e
 * to the types of the chosen body. Case 0 forwards the raw b and the incoming int to
 * NavBackStackEntryProviderKt.c and returns its result. The other cases call a screen composable
 * with flags rebuilt from b and return Unit.
 */
package androidx.navigation.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.saveable.SaveableStateHolder;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavBackStackEntry;

import app.lives.dialogs.NameDialog;

import ir.cyvinex.blockboom.data.TicketManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import ui.shop.InviteFriendsScreensKt;
import shop.LeaderboardScreenKt;
import ui.shop.SupportScreenKt;

import app.theme.JoyThemeColors;

public final class g_2 implements Function2 {
	// Selects which of the merged lambda bodies invoke runs.
	public final int a;
	public final Object c;
	public final Object d;
	public final Object e;
	/**
	 * Flags captured at construction; from case 1 onward, b = 2 reaches the composable as
	 * updateChangedFlags(3).
	 */
	public final int b;

	public g_2(Object obj, Object obj2, Object obj3, int i, int i2) {
		this.a = i2;
		this.c = obj;
		this.d = obj2;
		this.e = obj3;
		this.b = i;
	}

	@Override
	public final Object invoke(Object composer, Object integer) {
		int intValue;
		switch (this.a) {
			case 0:
				Composer composer2 = (Composer) composer;
				int intValue2 = ((Integer) integer).intValue();
				Function2 function2 = (Function2) this.e;
				int i = this.b;
				// Argument order is entry, state holder, content lambda, flags, composer and
				// incoming int, and the helper's result is returned instead of Unit.
				return NavBackStackEntryProviderKt.c((NavBackStackEntry) this.c, (SaveableStateHolder) this.d, function2, i, composer2, intValue2);
			case 1:
				Composer composer3 = (Composer) composer;
				((Integer) integer).intValue();
				NameDialog.showNameDialog((String) this.c, (Function1) this.d, (Function0) this.e, composer3, RecomposeScopeImplKt.updateChangedFlags(this.b | 1));
				return Unit.INSTANCE;
			case 2:
				Composer composer4 = (Composer) composer;
				((Integer) integer).intValue();
				InviteFriendsScreensKt.statRow((JoyThemeColors) this.c, (String) this.d, (String) this.e, composer4, RecomposeScopeImplKt.updateChangedFlags(this.b | 1));
				return Unit.INSTANCE;
			case 3:
				Composer composer5 = (Composer) composer;
				((Integer) integer).intValue();
				int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.b | 1);
				LeaderboardScreenKt.IconCircleButton((Function0) this.c, (JoyThemeColors) this.d, (Modifier.Companion) this.e, composer5, updateChangedFlags);
				return Unit.INSTANCE;
			case 4:
				Composer composer6 = (Composer) composer;
				((Integer) integer).intValue();
				SupportScreenKt.TicketRow((JoyThemeColors) this.c, (TicketManager.Ticket) this.d, (Function0) this.e, composer6, RecomposeScopeImplKt.updateChangedFlags(this.b | 1));
				return Unit.INSTANCE;
			// Any selector above 4 ends here, so c, d and e must be theme colors, a ticket message
			// and a String; unboxing a null second argument throws NullPointerException.
			default:
				Composer composer7 = (Composer) composer;
				intValue = (Integer) integer;
				int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.b | 1);
				SupportScreenKt.ChatBubble((JoyThemeColors) this.c, (TicketManager.TicketMessage) this.d, (String) this.e, composer7, updateChangedFlags2);
				return Unit.INSTANCE;
		}
	}
}
