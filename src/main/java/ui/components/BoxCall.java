/*
 * Stores the arguments of one HeaderPill call so Compose can run the call again later. The Object
 * invoke casts the first argument to a Composer and unboxes the second, then the typed invoke
 * repeats the call with the saved values.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BoxCall implements Function2 {
  public final int $changed;
  public final ComposableLambda $content;
  public final Modifier.Companion $modifier;
  public final long $tint;
  public final long $tint2;

  public BoxCall(long tint, long tint2, Modifier.Companion modifier, ComposableLambda content, int changed) {
    this.$tint = tint;
    this.$tint2 = tint2;
    this.$modifier = modifier;
    this.$content = content;
    this.$changed = changed;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object p1, Object p2) {
    invoke((Composer) p1, ((Number) p2).intValue());
    return Unit.INSTANCE;
  }

  public final void invoke(Composer composer, int i) {
    // The int i given by Compose is not used. The saved mask is ORed with 1, its lowest bit, which
    // Compose reads as a forced recomposition, before updateChangedFlags adjusts it.
    HeaderBarKt.HeaderPill(this.$tint, this.$tint2, this.$modifier, (Function2) this.$content, composer, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), 0);
  }
}
