/*
 * Re-runs one of several composable screens that each take a single Function0 callback, with the
 * screen chosen by the variant fixed at construction. invoke casts its first argument to a
 * Composer, unboxes and discards the second, then calls the selected screen with the stored
 * callback and stored flags. Each call passes changedFlags, with its low bit set, through
 * RecomposeScopeImplKt.updateChangedFlags, so the screen gets the mask captured at construction
 * rather than anything supplied at invoke time. Instances hold no mutable state.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionButtonContent implements Function2 {
    /**
     * Picks the target: 0 invite friends, 1 leaderboard, 2 welcome step, 3 shop; 4, 5 and any
     * other value render SupportScreen.
     */
    public final int variant;
    public final Function0 action;
    /**
     * Compose changed-flag mask captured from the original call; only this value, never the invoke
     * argument, reaches the screen.
     */
    public final int changedFlags;

    /**
     * Argument order is flags, variant, action, unlike the field order; both ints are plain, so
     * swapping them compiles but selects the wrong screen.
     */
    public ActionButtonContent(int changedFlags, int variant, Function0 action) {
        this.variant = variant;
        this.action = action;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // OR-ing in 1 sets the low bit, which the Compose convention reads as a forced
                // call; stored flags 6, for example, reach updateChangedFlags as 7.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                InviteFriendsScreensKt.inviteFriendsScreen(action, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer1 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                LeaderboardScreenKt.LeaderboardScreen(action, composer1, updateChangedFlags1);
                return Unit.INSTANCE;
            case 2:
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                OnboardingScreenKt.WelcomeStep(action, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            case 3:
                Composer composer3 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                ShopScreenKt.ShopScreen(action, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
            case 4:
                Composer composer4 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                SupportScreenKt.SupportScreen(action, composer4, updateChangedFlags4);
                return Unit.INSTANCE;
            case 5:
                Composer composer5 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                SupportScreenKt.SupportScreen(action, composer5, updateChangedFlags5);
                return Unit.INSTANCE;
            // Reached for any variant outside 0 to 5, negatives included, and does exactly what
            // cases 4 and 5 do, so a new screen needs its own case before this one.
            default:
                Composer composer6 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags6 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                SupportScreenKt.SupportScreen(action, composer6, updateChangedFlags6);
                return Unit.INSTANCE;
        }
    }
}
