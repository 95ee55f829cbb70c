/*
 * Lets Compose re-run upgradeCard with the fifteen values captured at construction plus two words
 * of change flags. Compose packs about ten parameters' flags into one int, so fifteen parameters
 * need two words, changed and changed1. Both words are handed back to upgradeCard in that order.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PanelComposable implements Function2 {
    public final String title;
    public final String subtitle;
    public final long accentColor;
    public final int glyphRes;
    public final int level;
    public final String cost;
    public final String description;
    public final long progress;
    public final boolean canAfford;
    public final long maxProgress;
    public final boolean selected;
    public final boolean isToggle;
    public final int toggleState;
    public final boolean maxed;
    public final Function0 onClick;
    public final int changed;
    public final int changed1;

    public PanelComposable(String title, String subtitle, long accentColor, int glyphRes, int level, String cost, String description, long progress, boolean canAfford, long maxProgress, boolean selected, boolean isToggle, int toggleState, boolean maxed, Function0 onClick, int changed, int changed1) {
        this.title = title;
        this.subtitle = subtitle;
        this.accentColor = accentColor;
        this.glyphRes = glyphRes;
        this.level = level;
        this.cost = cost;
        this.description = description;
        this.progress = progress;
        this.canAfford = canAfford;
        this.maxProgress = maxProgress;
        this.selected = selected;
        this.isToggle = isToggle;
        this.toggleState = toggleState;
        this.maxed = maxed;
        this.onClick = onClick;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Only the first word gets the force bit (bit 0), because Compose keeps that bit in the
        // first word alone. The second word goes through updateChangedFlags without it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        // The argument order must match upgradeCard's signature, with maxed just before the click
        // action.
        boolean isMaxed = this.maxed;
        Function0 clickAction = this.onClick;
        UpgradeCardKt.upgradeCard(this.title, this.subtitle, this.accentColor, this.glyphRes, this.level, this.cost, this.description, this.progress, this.canAfford, this.maxProgress, this.selected, this.isToggle, this.toggleState, isMaxed, clickAction, composer, updateChangedFlags, updateChangedFlags1);
        return Unit.INSTANCE;
    }
}
