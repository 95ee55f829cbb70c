/*
 * Captures every argument of a NeonButton call so Compose can replay it when this scope
 * recomposes. The Object invoke casts the first argument to a Composer and unboxes the second. The
 * typed invoke then calls NeonButton with the stored text, click handler, modifier, three long
 * values, enabled and selected flags, shape and icon.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ButtonCall implements Function2 {
  public final int $changed;
  public final int $changed1;
  public final int $default;
  public final long $container;
  public final long $emphasis;
  public final boolean $enabled;
  public final IconKind $icon;
  public final Modifier $modifier;
  public final Function0<Unit> $onClick;
  public final boolean $selected;
  public final ButtonShape $shape;
  public final long $terminal;
  public final String $text;

  public ButtonCall(
      String text,
      Function0<Unit> onClick,
      Modifier modifier,
      long container,
      long terminal,
      long emphasis,
      boolean enabled,
      boolean selected,
      ButtonShape shape,
      IconKind icon,
      int changed,
      int changed1,
      int defaults) {
    this.$text = text;
    this.$onClick = onClick;
    this.$modifier = modifier;
    this.$container = container;
    this.$terminal = terminal;
    this.$emphasis = emphasis;
    this.$enabled = enabled;
    this.$selected = selected;
    this.$shape = shape;
    this.$icon = icon;
    this.$changed = changed;
    this.$changed1 = changed1;
    this.$default = defaults;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object p1, Object p2) {
    invoke((Composer) p1, ((Number) p2).intValue());
    return Unit.INSTANCE;
  }

  public final void invoke(Composer composer, int i) {
    // Only the first mask gets the force bit 1 added. The second goes through updateChangedFlags
    // as stored, and $default is passed unchanged, so the replayed call sees the same default mask
    // as the original.
    NeonButtonKt.NeonButton(this.$text, this.$onClick, this.$modifier, this.$container, this.$terminal, this.$emphasis, this.$enabled, this.$selected, this.$shape, this.$icon, composer, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.$changed1), this.$default);
  }
}
