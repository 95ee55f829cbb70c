/*
 * Draws the given text in bold titleSmall typography with 20 dp horizontal and 12 dp vertical
 * padding, coloured with the palette's backgroundTop. Unlike the other wrappers in this package,
 * it reads the incoming changed int: when its low two bits equal 2 and the composer is skipping,
 * it skips the group instead of drawing.
 */
package ui.shop;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;

import app.theme.JoyThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ShopTitleText implements Function2 {
    public final JoyThemeColors palette;
    public final String text;

    public ShopTitleText(JoyThemeColors palette, String text) {
        this.palette = palette;
        this.text = text;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // The cast is to Number, so any boxed numeric type is accepted here.
        int intValue = ((Number) changedArg).intValue();
        // Only the low two bits matter: 2, 6 or 10 with skipping true skips, while 0 or 3 always
        // draws.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            // The trace start and end calls are guarded by the same check, so they stay paired
            // around the Text call.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1372396567, intValue, -1, "ir.example.blockboom.ui.screens.ShopScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ShopScreen.kt:276)");
            }
            long textColor = this.palette.backgroundTop;
            int $changed = MaterialTheme.$stable;
            TextStyle titleSmall = MaterialTheme.INSTANCE.getTypography(composer, $changed).getTitleSmall();
            FontWeight bold = FontWeight.Companion.getBold();
            // padding_VpY3zN4 takes horizontal padding first, then vertical.
            Modifier modifier = PaddingKt.padding_VpY3zN4(Modifier.Companion, Dp.constructor_impl(20), Dp.constructor_impl(12));
            TextKt.Text__4IGK_g(this.text, modifier, textColor, 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleSmall, composer, 196656, 0, 65496);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping leaves the previously emitted text in place.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

}
