/*
 * Stores a width, height, modifier and change mask, and on invoke calls CountBarRow with them
 * after forcing the mask's low bit. The Object invoke unboxes the Composer and the int and ignores
 * the int. No default mask is passed to CountBarRow.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SpacerCall implements Function2 {
  public final int $changed;
  public final int $height;
  public final Modifier.Companion $modifier;
  public final int $width;

  public SpacerCall(int width, int height, Modifier.Companion modifier, int changed) {
    this.$width = width;
    this.$height = height;
    this.$modifier = modifier;
    this.$changed = changed;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object p1, Object p2) {
    invoke((Composer) p1, ((Number) p2).intValue());
    return Unit.INSTANCE;
  }

  public final void invoke(Composer composer, int i) {
    CountBarRowKt.CountBarRow(this.$width, this.$height, this.$modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1));
  }
}
