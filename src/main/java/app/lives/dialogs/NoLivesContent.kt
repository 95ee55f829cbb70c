/*
 * Draws the body of the out-of-lives dialog as a composable function object. It reads the current
 * lives, the maximum and the time to the next reset from LivesManager, and it reads an error
 * string from the shared errorMessage state. The rewarded-ad button gets a ShowRewardedAdAction
 * built on that same errorMessage state, so any message the action writes there is shown here on
 * the next recomposition. The premium and close buttons simply call the callbacks they were given.
 */
package app.lives.dialogs

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.LivesManager
import ui.components.HeartsRow
import ui.components.neonButton
import app.theme.JoyTheme

/** Content of the dialog shown when the player is out of lives: offers an ad, premium, or closing. */
class NoLivesContent(
    private val livesManager: LivesManager,
    private val context: Context,
    private val onWatchAd: () -> Unit,
    private val onBuyPremium: () -> Unit,
    private val onClose: () -> Unit,
    private val errorMessage: MutableState<String?>,
) : @Composable () -> Unit {

    /**
     * Runs on every recomposition, so each value below is read fresh from livesManager and
     * errorMessage at that moment.
     */
    @Composable
    override fun invoke() {
        val colors = JoyTheme.joyThemeColors()
        // Modifier order matters here: the first padding insets the card from the dialog edges,
        // background and border then cover only that inset area, and the last padding keeps the
        // content clear of the border.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp)
                .background(colors.surface)
                .border(1.5.dp, colors.cardBorder, RoundedCornerShape(24.dp))
                .padding(24.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.out_of_lives),
                    color = colors.coral,
                    style = MaterialTheme.typography.headlineMedium,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(12.dp))
                // At most 10 hearts are drawn even though up to 25 lives are counted
                val maxShown = minOf(LivesManager.MAX_LIVES, 10)
                // Filled hearts are capped at the drawn total, so with 15 lives and 10 hearts
                // shown, all 10 are filled rather than overflowing the row.
                HeartsRow(
                    filled = livesManager.lives.coerceAtMost(maxShown),
                    total = maxShown,
                )
                Spacer(modifier = Modifier.height(6.dp))
                // Unlike the hearts, this line passes the real lives count and MAX_LIVES into the
                // string resource, so it shows values above the heart cap.
                Text(
                    text = stringResource(
                        R.string.lives_out_of,
                        livesManager.lives,
                        LivesManager.MAX_LIVES,
                    ),
                    color = colors.textMuted,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The countdown appears only while lives are below the maximum; at full lives
                // there is no next life to wait for.
                if (livesManager.lives < LivesManager.MAX_LIVES) {
                    Text(
                        text = kotlin.run {
                            // Integer division truncates the millisecond remainder, and maxOf
                            // clamps a negative remaining time to zero. For example, 125999 ms
                            // gives 125 s, so m is 2, s is 5, and the text reads "02:05".
                            val secondsLeft = maxOf(livesManager.millisToNextReset / 1000, 0L)
                            // Minutes are not capped at 59, so 3700 s shows as 61:40.
                            val m = secondsLeft / 60
                            val s = secondsLeft % 60
                            "${stringResource(R.string.next_life_in)}: ${String.format("%02d:%02d", m, s)}"
                        },
                        color = colors.amber,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = stringResource(R.string.life_regen_hint),
                    color = colors.textMuted,
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                )
                // The error line is drawn only when the state is non-null. Reading the state here
                // makes the dialog recompose whenever the ad action sets or changes the message.
                errorMessage.value?.let { err ->
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = err, color = colors.amber, style = MaterialTheme.typography.bodySmall)
                }
                Spacer(modifier = Modifier.height(20.dp))
                neonButton(
                    text = stringResource(R.string.watch_ad_for_lives),
                    onClick = remember(livesManager, context, onWatchAd) {
                        // Because of the remember keys, this action object is rebuilt only when
                        // livesManager, context or onWatchAd changes, not on every recomposition.
                        ShowRewardedAdAction(errorMessage, livesManager, context, onWatchAd)
                    },
                    containerColor = JoyTheme.deepBlue,
                    borderColor = JoyTheme.peach,
                )
                Spacer(modifier = Modifier.height(12.dp))
                neonButton(
                    text = stringResource(R.string.buy_premium),
                    onClick = onBuyPremium,
                    containerColor = JoyTheme.peach,
                    contentColor = Color.Black,
                    borderColor = Color.White,
                )
                Spacer(modifier = Modifier.height(12.dp))
                neonButton(
                    text = stringResource(R.string.close),
                    onClick = onClose,
                    containerColor = colors.surfaceSoft,
                    contentColor = colors.textPrimary,
                    borderColor = colors.cardBorder,
                )
            }
        }
    }
}
