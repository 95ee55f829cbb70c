package ui.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.tapsell.sdk.d_2
import app.theme.JoyTheme

// RecordStat draws a small bordered card with a muted label above a bold coloured value.
@Composable
fun RecordStat(modifier: Modifier, label: String, value: String, color: Color) {
    val c = JoyTheme.joyThemeColors()
    // One radius feeds both the border shape and d_2.i, so changing it here keeps the two in step.
    val cornerDp = 14f
    val shape = RoundedCornerShape(cornerDp.dp)
    // Background and border come before padding, so the 10 by 8 dp inset spaces the text inside
    // the border rather than outside it.
    Column(
        modifier = d_2.i(modifier, cornerDp)
            .background(c.chip)
            .border(1.dp, c.cardBorder, shape)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(label, color = c.textMuted, fontSize = 10.sp)
        Text(value, color = color, fontSize = 15.sp, fontWeight = FontWeight.Black)
    }
}
