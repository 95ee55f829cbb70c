/*
 * Replays a HeaderBar call from saved state when Compose recomposes the scope. invoke(Object,
 * Object) casts and unboxes its arguments and hands them to the typed invoke. That invoke rebuilds
 * the change mask and passes on the count, tint, min and max, selection flag, click handler and
 * modifier.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CountBarCall implements Function2 {
  public final int $changed;
  public final int $changed1;
  public final Modifier.Companion $modifier;
  public final boolean $selected;
  public final long $tint;
  public final Function0<Unit> $onClick;
  public final int $count;
  public final Integer $max;
  public final Integer $min;

  public CountBarCall(
      int count,
      long tint,
      Integer min,
      Integer max,
      boolean selected,
      Function0<Unit> onClick,
      Modifier.Companion modifier,
      int changed,
      int changed1) {
    this.$count = count;
    this.$tint = tint;
    this.$min = min;
    this.$max = max;
    this.$selected = selected;
    this.$onClick = onClick;
    this.$modifier = modifier;
    this.$changed = changed;
    this.$changed1 = changed1;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object p1, Object p2) {
    invoke((Composer) p1, ((Number) p2).intValue());
    return Unit.INSTANCE;
  }

  public final void invoke(Composer composer, int i) {
    // ORing 1 sets the mask's lowest bit, which Compose reads as a forced recomposition. The
    // second mask, $changed1, is passed on exactly as stored, without updateChangedFlags.
    int $dirty = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
    HeaderBarKt.HeaderBar(this.$count, this.$tint, this.$min, this.$max, this.$selected, this.$onClick, this.$modifier, composer, $dirty, this.$changed1);
  }
}
