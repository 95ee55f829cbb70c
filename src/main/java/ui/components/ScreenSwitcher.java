/*
 * Chooses between two engine panels when Compose calls it: the PowerUpTimer or the
 * EngineStatusPanel. Each is given the same engine, modifier and forced change mask. Case 1 and
 * the default make the same call.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import ir.cyvinex.blockboom.domain.GameEngine;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScreenSwitcher implements Function2 {
  public final int $state;
  public final GameEngine $engine;
  public final Modifier $modifier;
  public final int $$changed;

  /**
   * The constructor takes engine, modifier, changed, then state, which differs from the field
   * order, so callers must pass the selector last.
   */
  public ScreenSwitcher(GameEngine engine, Modifier modifier, int changed, int state) {
    this.$state = state;
    this.$engine = engine;
    this.$modifier = modifier;
    this.$$changed = changed;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object p1, Object p2) {
    // $state picks the panel: 0 is the power-up timer, anything else the status panel.
    int r = this.$state;
    // Only p1 is used. The int Compose passes as p2 is ignored, and the saved mask ORed with 1 is
    // sent instead.
    Composer c = (Composer) p1;
    switch (r) {
      case 0 ->
          PowerUpTimerKt.PowerUpTimer(this.$engine, this.$modifier, c, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
      case 1 ->
          EngineStatusPanelKt.EngineStatusPanel(this.$engine, this.$modifier, c, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
      default ->
          EngineStatusPanelKt.EngineStatusPanel(this.$engine, this.$modifier, c, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
    }
    return Unit.INSTANCE;
  }
}
