/*
 * Shows a coin emoji, a 6 dp gap and the coin count in amber, and the count eases from its last
 * value to the new one over 520 ms. These three elements have no container of their own, so the
 * caller's layout decides how they line up.
 */
package ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.support.v4.media.session.NumberFormatter
import app.theme.JoyThemeColors

@Composable
fun CoinCounterText(
    coins: Long,
    palette: JoyThemeColors,
) {
    Text("🪙", fontSize = 18.sp, style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.width(6.dp))
    // The Long is converted to Int for animateIntAsState, which starts at its first target, so the
    // first display does not count up from zero.
    val animatedCoins by animateIntAsState(
        targetValue = coins.toInt(),
        animationSpec = tween(durationMillis = 520, easing = FastOutSlowInEasing),
        label = "coinsAnim",
    )
    // Each animation frame formats the in-between value, so the text changes continuously until
    // the count settles.
    Text(
        text = NumberFormatter.formatNumber(animatedCoins),
        color = palette.amber,
        fontWeight = FontWeight.Black,
        style = MaterialTheme.typography.titleMedium,
    )
}
