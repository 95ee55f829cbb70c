/*
 * Draws the level label of the header bar as a composable lambda. It formats the my_level string
 * resource with the stored level number and renders it through LabelText in the theme's sky color,
 * extra-bold, with the titleSmall typography.
 */
package ui.components;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;

import app.theme.JoyThemeColors;

import ir.cyvinex.blockboom.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Level number of the header bar. */
public final class HeaderLevelLabel implements Function2 {
  public final JoyThemeColors $joy;
  public final Integer $levelNumber;

  public HeaderLevelLabel(Integer levelNumber, JoyThemeColors joy) {
    this.$levelNumber = levelNumber;
    this.$joy = joy;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object p1, Object p2) {
    invoke((Composer) p1, ((Number) p2).intValue());
    return Unit.INSTANCE;
  }

  public final void invoke(Composer composer, int i) {
    // When the two low bits of the change mask equal 2 and the composer is skipping, nothing has
    // changed, so the group is skipped instead of drawn again.
    if ((i & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
      return;
    }
    // Trace events are emitted only while a trace is in progress, and each start is matched by the
    // traceEventEnd at the bottom.
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(
          1466344137,
          i,
          -1,
          "ir.example.blockboom.ui.components.HeaderBar.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HeaderBar.kt:162)");
    }
    HeaderBarKt.LabelText(
        StringResources_androidKt.stringResource(
            R.string.my_level,
            new Object[] {this.$levelNumber},
            composer,
            0),
        null,
        this.$joy.getSky(),
        0L,
        null,
        FontWeight.Companion.getExtraBold(),
        null,
        0L,
        null,
        null,
        0L,
        0,
        false,
        0,
        0,
        null,
        MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getTitleSmall(),
        composer,
        196608,
        0,
        65498);
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }
  }
}
