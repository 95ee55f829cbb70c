/*
 * Draws the lives part of the header bar: a heart glyph, a 6-unit gap and the lives text, and for
 * unlimited lives a further gap and a star. Both the text and its color depend on $infinite, and
 * $realLives is read only when $infinite is false.
 */
package ui.components;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import app.theme.JoyThemeColors;

import ir.cyvinex.blockboom.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Lives counter of the header bar; shows a star when lives are unlimited. */
public final class HeaderLivesLabel implements Function2 {
  public final boolean $infinite;
  public final JoyThemeColors $joy;
  public final int $realLives;

  public HeaderLivesLabel(boolean infinite, int realLives, JoyThemeColors joy) {
    this.$infinite = infinite;
    this.$realLives = realLives;
    this.$joy = joy;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object p1, Object p2) {
    invoke((Composer) p1, ((Number) p2).intValue());
    return Unit.INSTANCE;
  }

  public final void invoke(Composer composer, int i) {
    // Skips the whole group when Compose reports no change (the two low bits equal 2) and the
    // composer allows skipping.
    if ((i & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
      return;
    }
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(
          -1894477677,
          i,
          -1,
          "ir.example.blockboom.ui.components.HeaderBar.<anonymous>.<anonymous>.<anonymous> (HeaderBar.kt:113)");
    }
    HeaderBarKt.LabelText(
        "❤️",
        null,
        0L,
        TextUnitKt.getSp(18),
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
        MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getTitleMedium(),
        composer,
        3078,
        0,
        65526);
    ir.tapsell.sdk.LayoutHelpers.Gap(6, Modifier.Companion, composer, 6);
    // The replace group brackets this branch because only the finite case calls the composable
    // stringResource. Keeping the branch in its own group lets Compose swap its slots when
    // $infinite flips.
    composer.startReplaceGroup(473092208);
    String stringResource;
    if (this.$infinite) {
      stringResource = "∞";
    } else {
      // Formats lives_out_of with the current lives and the fixed 25 as its two arguments, so 7
      // lives fills in 7 and 25.
      stringResource =
          StringResources_androidKt.stringResource(
              R.string.lives_out_of,
              new Object[] {Integer.valueOf(this.$realLives), 25},
              composer,
              0);
    }
    composer.endReplaceGroup();
    JoyThemeColors joyThemeColors = this.$joy;
    // Unlimited lives use the theme amber. Otherwise one of two fixed colors is chosen by whether
    // the theme is dark.
    long color =
        this.$infinite
            ? joyThemeColors.getAmber()
            : (joyThemeColors.dark
                ? ColorKt.Color(4294747557L)
                : ColorKt.Color(4290321436L));
    HeaderBarKt.LabelText(
        stringResource,
        null,
        color,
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
    if (this.$infinite) {
      // The star sets its own 14 sp size and bold weight and passes no typography, unlike the two
      // texts above it.
      ir.tapsell.sdk.LayoutHelpers.Gap(6, Modifier.Companion, composer, 6);
      HeaderBarKt.LabelText(
          "★",
          null,
          this.$joy.getAmber(),
          TextUnitKt.getSp(14),
          null,
          FontWeight.Companion.getBold(),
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
          199686,
          0,
          131026);
    }
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }
  }
}
