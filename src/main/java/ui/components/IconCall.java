/*
 * Keeps the arguments of an AppIconView call (icon kind, tint, modifier, size and stroke width) so
 * Compose can run the call again for this scope. The Object invoke unboxes the Composer and the
 * int and forwards to the typed invoke.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IconCall implements Function2 {
  public final int $changed;
  public final IconKind $icon;
  public final Modifier.Companion $modifier;
  public final float $size;
  public final float $strokeWidthPx;
  public final long $tint;

  public IconCall(IconKind icon, long tint, Modifier.Companion modifier, float size, float strokeWidthPx, int changed) {
    this.$icon = icon;
    this.$tint = tint;
    this.$modifier = modifier;
    this.$size = size;
    this.$strokeWidthPx = strokeWidthPx;
    this.$changed = changed;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object p1, Object p2) {
    invoke((Composer) p1, ((Number) p2).intValue());
    return Unit.INSTANCE;
  }

  public final void invoke(Composer composer, int i) {
    // The int from Compose is ignored. The saved mask gets its force bit 1, and the last argument
    // is a literal 0.
    AppIconComponentsKt.AppIconView(this.$icon, this.$tint, this.$modifier, this.$size, this.$strokeWidthPx, composer, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), 0);
  }
}
