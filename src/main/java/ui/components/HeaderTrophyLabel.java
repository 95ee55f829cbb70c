/*
 * Draws the trophy score of the header bar as a composable lambda. It shows a trophy glyph at 15
 * sp, a 5-unit gap, and the score formatted as a number in the theme amber, black weight and
 * titleMedium style.
 */
package ui.components;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import app.theme.JoyThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Trophy score of the header bar. */
public final class HeaderTrophyLabel implements Function2 {
  public final JoyThemeColors $joy;
  public final Integer $score;

  public HeaderTrophyLabel(Integer score, JoyThemeColors joy) {
    this.$score = score;
    this.$joy = joy;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object p1, Object p2) {
    invoke((Composer) p1, ((Number) p2).intValue());
    return Unit.INSTANCE;
  }

  public final void invoke(Composer composer, int i) {
    // Skips drawing when the two low change bits read 2, meaning unchanged, and the composer is
    // skipping.
    if ((i & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
      return;
    }
    // Tracing starts only while a trace is active, and it is paired with the traceEventEnd after
    // the last label.
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(
          -39601320,
          i,
          -1,
          "ir.example.blockboom.ui.components.HeaderBar.<anonymous>.<anonymous>.<anonymous> (HeaderBar.kt:142)");
    }
    HeaderBarKt.LabelText(
        "🏆",
        null,
        0L,
        TextUnitKt.getSp(15),
        null,
        null,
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
        null,
        composer,
        3078,
        0,
        131062);
    ir.tapsell.sdk.LayoutHelpers.Gap(5, Modifier.Companion, composer, 6);
    // $score is unboxed with intValue, so a null score throws a NullPointerException here. Any
    // other value is turned into text by formatNumber before it is drawn.
    HeaderBarKt.LabelText(
        android.support.v4.media.session.NumberFormatter.formatNumber(this.$score.intValue()),
        null,
        this.$joy.getAmber(),
        0L,
        null,
        FontWeight.Companion.getBlack(),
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
        MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getTitleMedium(),
        composer,
        196608,
        0,
        65498);
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }
  }
}
