package ui.shop

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme

// Draws a single tab button whose background, border and label colours change with the selected state.
@Composable
fun ShopTab(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier
) {
    val colors = JoyTheme.joyThemeColors()

    // In dark theme the theme's emerald is used; in light theme a fixed colour replaces it. One
    // value fills both the selected background and its border, so the two match.
    val emeraldSolid = if (colors.isDark) colors.emerald else Color(0xFF047857)

    // Label colour for the selected tab, drawn over emeraldSolid.
    val textOnSelected = if (colors.isDark) colors.onPrimary else Color.White

    // All three colours share the same 220 ms tween so background, border and label change in
    // step. The labels only tell the animations apart in tooling.
    val selectedBg by animateColorAsState(
        targetValue   = if (selected) emeraldSolid else colors.surface,
        animationSpec = tween(220),
        label         = "tabBg"
    )
    val selectedBorder by animateColorAsState(
        targetValue   = if (selected) emeraldSolid else colors.cardBorder,
        animationSpec = tween(220),
        label         = "tabBorder"
    )
    val selectedFg by animateColorAsState(
        targetValue   = if (selected) textOnSelected else colors.textSecondary,
        animationSpec = tween(220),
        label         = "tabFg"
    )

    Surface(
        onClick = onClick,
        modifier = modifier.height(46.dp),
        shape    = RoundedCornerShape(14.dp),
        color    = selectedBg,
        border   = BorderStroke(
            width = if (selected) 1.5.dp else 1.dp,
            color = selectedBorder
        )
    ) {
        ShopLabelContent(
            labelText = label,
            textColor = selectedFg
        )
    }
}

@Composable
private fun ShopLabelContent(
    labelText: String,
    textColor: Color
) {
    // Surface passes its minimum size down, so this Box fills the 46 dp tab and centres the label.
    Box(contentAlignment = Alignment.Center) {
        Text(
            text       = labelText,
            fontSize   = 15.sp,
            fontWeight = FontWeight.Bold,
            color      = textColor
        )
    }
}
