/*
 * Re-runs appTextField with the ten values captured at construction so Compose can redraw the
 * field when it recomposes. invoke passes them in appTextField's order: text, change callback,
 * placeholder, modifier, line limits, length limit, keyboard options and style. Two int words
 * follow them.
 */
package ui.components;

import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextFieldComposable implements Function2 {
    public final String text;
    public final Function1 onValueChange;
    public final String placeholder;
    public final Modifier modifier;
    public final boolean singleLine;
    public final int maxLines;
    public final int minLines;
    public final int maxLength;
    public final KeyboardOptions keyboardOptions;
    public final TextStyle textStyle;
    public final int changed;
    public final int changed1;

    public TextFieldComposable(String text, Function1 onValueChange, String placeholder, Modifier modifier, boolean singleLine, int maxLines, int minLines, int maxLength, KeyboardOptions keyboardOptions, TextStyle textStyle, int changed, int changed1) {
        this.text = text;
        this.onValueChange = onValueChange;
        this.placeholder = placeholder;
        this.modifier = modifier;
        this.singleLine = singleLine;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.maxLength = maxLength;
        this.keyboardOptions = keyboardOptions;
        this.textStyle = textStyle;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Only the first stored word goes through updateChangedFlags, with the force bit set.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        TextStyle style = this.textStyle;
        // The second stored word is handed over as is, with no updateChangedFlags call and no bit
        // set, so appTextField receives exactly the value given at construction.
        int defaults = this.changed1;
        AppTextFieldKt.appTextField(this.text, this.onValueChange, this.placeholder, this.modifier, this.singleLine, this.maxLines, this.minLines, this.maxLength, this.keyboardOptions, style, composer, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
