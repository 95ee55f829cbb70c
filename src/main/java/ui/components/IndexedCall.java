/*
 * Saves the index, count, max, selection flag and modifier of a LevelProgressBar call and replays
 * them when Compose recomposes the scope. invoke(Object, Object) casts the Composer, unboxes the
 * int and calls the typed invoke.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IndexedCall implements Function2 {
  public final int $changed;
  public final int $index;
  public final Modifier.Companion $modifier;
  public final boolean $selected;
  public final int $count;
  public final Integer $max;

  public IndexedCall(int index, int count, Integer max, boolean selected, Modifier.Companion modifier, int changed) {
    this.$index = index;
    this.$count = count;
    this.$max = max;
    this.$selected = selected;
    this.$modifier = modifier;
    this.$changed = changed;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object p1, Object p2) {
    invoke((Composer) p1, ((Number) p2).intValue());
    return Unit.INSTANCE;
  }

  public final void invoke(Composer composer, int i) {
    // The incoming int is unused. The stored mask is ORed with 1 to force recomposition and then
    // passed through updateChangedFlags. $max is a boxed Integer and is passed on as is.
    HeaderBarKt.LevelProgressBar(this.$index, this.$count, this.$max, this.$selected, this.$modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), 0);
  }
}
