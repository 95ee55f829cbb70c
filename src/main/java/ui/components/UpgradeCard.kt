/*
 * Renders one upgrade entry as a card from values the caller passes in, keeping no state of its
 * own beyond the animation state of the progress fill and the pips. The header shows the icon, the
 * name, a level label with an optional MAX or lock badge, and up to eight level pips. Below it sit
 * a level progress bar, the current and next effect, and a full-width button. The maxed and locked
 * flags choose what is shown, but in opposite order: maxed wins for the badge, while locked wins
 * for the button. onBuy is handed only to the priced button, which is enabled just when affordable
 * is true.
 */
package ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.support.v4.media.session.NumberFormatter
import app.theme.JoyTheme
import ir.cyvinex.blockboom.R

@Composable
@JvmName("upgradeCard")
fun UpgradeCard(
    name           : String,
    icon           : String,
    color          : Color,
    level          : Int,
    maxLevel       : Int,
    effect         : String,
    nextEffect     : String,
    price          : Long,
    maxed          : Boolean,
    originalPrice  : Long,
    unlimited      : Boolean,
    locked         : Boolean,
    requiredLevel  : Int,
    affordable     : Boolean,
    onBuy          : () -> Unit,
) {
    // Every theme color used below comes from this one lookup, including isDark, which picks the
    // color of the next-effect line.
    val c = JoyTheme.joyThemeColors()
    // Fraction of levels reached, animated over 600 ms whenever level or maxLevel changes.
    // level.toFloat() makes this a float division, so level 3 of maxLevel 4 gives 0.75 rather than
    // 0. coerceAtLeast(1) turns a maxLevel of 0 or below into 1, so the divisor is never zero.
    val levelProgress by animateFloatAsState(
        targetValue    = level.toFloat() / maxLevel.coerceAtLeast(1),
        animationSpec  = tween(600, easing = FastOutSlowInEasing),
        label          = "lvl",
    )

    // Padding comes last in the chain, so the 16 dp inset applies only to the content, while the
    // background, border and shadow keep the full rounded outline.
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(c.surface)
            .border(1.dp, c.cardBorder, RoundedCornerShape(20.dp))
            .shadow(
                10.dp,
                RoundedCornerShape(20.dp),
                ambientColor = c.cardShadow,
                spotColor    = c.cardShadow,
            )
            .padding(16.dp),
    ) {
        // Stacks the header, progress bar, effect box and button with a fixed 10 dp gap between
        // each.
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Header: Icon + Name + Level
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Icon circle
                Box(
                    Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(
                            Brush.verticalGradient(
                                listOf(color.copy(alpha = 0.32f), color.copy(alpha = 0.12f)),
                            ),
                        )
                        .border(1.dp, color.copy(alpha = 0.38f), RoundedCornerShape(14.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The 40 dp circle is centered in the 48 dp rounded square, so the square's
                    // gradient shows as a 4 dp frame around it. Every tint here is the caller's
                    // color at a different alpha.
                    Box(
                        Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(color.copy(alpha = 0.22f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // icon is shown as plain text at 20 sp, so any string passed in, such as
                        // an emoji, is drawn as glyphs.
                        Text(icon, fontSize = 20.sp)
                    }
                }
                Spacer(Modifier.size(12.dp))

                // Name + level
                Column(Modifier.weight(1f)) {
                    // MD3: titleMedium
                    Text(
                        text       = name,
                        style      = MaterialTheme.typography.titleMedium.copy(
                            color         = c.textPrimary,
                            fontWeight    = FontWeight.Black,
                            letterSpacing = 0.2.sp,
                        ),
                    )
                    Spacer(Modifier.height(2.dp))
                    // MD3: labelSmall
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment     = Alignment.CenterVertically,
                    ) {
                        // When unlimited is true, the current level is replaced by a dash, giving
                        // the level label followed by "— /10" for maxLevel 10. Otherwise level 3
                        // with maxLevel 10 gives the label followed by "3/10".
                        Text(
                            text = if (unlimited) "${stringResource(R.string.upgrade_level)} — /$maxLevel" else "${stringResource(R.string.upgrade_level)} $level/$maxLevel",
                            style = MaterialTheme.typography.labelSmall.copy(
                                color         = c.textMuted,
                                fontWeight    = FontWeight.Bold,
                                letterSpacing = 0.6.sp,
                            ),
                        )

                        // At most one badge shows, and maxed is checked first. A card that is both
                        // maxed and locked gets the MAX badge here, while the button below shows
                        // it as locked.
                        if (maxed) {
                            Box(
                                Modifier
                                    .clip(RoundedCornerShape(50.dp))
                                    .background(JoyTheme.maxBadgeColor.copy(alpha = 0.18f))
                                    .border(1.dp, JoyTheme.maxBadgeColor.copy(alpha = 0.35f), RoundedCornerShape(50.dp))
                                    .padding(horizontal = 7.dp, vertical = 2.dp),
                            ) {
                                // The MAX text is a literal rather than a string resource. Its
                                // color comes from c.amber, while the pill behind it uses
                                // JoyTheme.maxBadgeColor.
                                Text(
                                    text  = "MAX",
                                    style = MaterialTheme.typography.labelSmall.copy(
                                        color      = c.amber,
                                        fontSize   = 9.sp,
                                        fontWeight = FontWeight.Black,
                                    ),
                                )
                            }
                        } else if (locked) {
                            Box(
                                Modifier
                                    .clip(RoundedCornerShape(50.dp))
                                    .background(c.dotIdle.copy(alpha = 0.35f))
                                    .border(1.dp, c.cardBorder, RoundedCornerShape(50.dp))
                                    .padding(horizontal = 7.dp, vertical = 2.dp),
                            ) {
                                // Shows requiredLevel after the same upgrade_level label used in
                                // the level line above.
                                Text(
                                    text  = "🔒 ${stringResource(R.string.upgrade_level)} $requiredLevel",
                                    style = MaterialTheme.typography.labelSmall.copy(
                                        color      = c.textMuted,
                                        fontSize   = 9.sp,
                                        fontWeight = FontWeight.Black,
                                    ),
                                )
                            }
                        }
                    }
                }

                // Level pips, at most 8
                val pipsLimit = maxLevel.coerceAtMost(8)
                // At most 8 pips are drawn whatever maxLevel is, and pip i is filled when i <
                // level. With maxLevel 20 and level 10, all eight pips are filled while the bar
                // below shows half. A maxLevel of 0 or less makes repeat draw no pips at all.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment     = Alignment.CenterVertically,
                ) {
                    repeat(pipsLimit) { i ->
                        val filled = i < level
                        val pipScale by animateFloatAsState(if (filled) 1f else 0.88f, tween(300), label = "pip")
                        // Filled pips take the caller's color with a faint white ring. Empty pips
                        // use c.dotIdle with the card border color.
                        Box(
                            Modifier
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(if (filled) color else c.dotIdle)
                                .border(
                                    1.dp,
                                    if (filled) Color.White.copy(0.28f) else c.cardBorder,
                                    CircleShape,
                                )
                                .padding(0.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // The 3 dp highlight strip is added only to filled pips. It spans the
                            // pip's width along the top and is cut to the circle by the parent's
                            // clip.
                            if (filled) Box(
                                Modifier
                                    .fillMaxWidth()
                                    .height(3.dp)
                                    .align(Alignment.TopCenter)
                                    .background(Color.White.copy(0.22f), RoundedCornerShape(50.dp)),
                            )
                        }
                    }
                }
            }

            // Level progress bar
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(c.progressTrack)
                    .border(1.dp, c.progressTrackBorder, RoundedCornerShape(4.dp))
                    .padding(1.dp),
            ) {
                // Width is the animated levelProgress fraction of the track's inner width, inside
                // the 1 dp padding. With level 5 of 10, it settles at half width once the 600 ms
                // tween ends.
                Box(
                    Modifier
                        .fillMaxWidth(levelProgress)
                        .height(4.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(
                            Brush.horizontalGradient(listOf(color, color.copy(alpha = 0.68f))),
                        ),
                )
            }

            // Current and next effect
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) makes this box take the whole row width, since it is the row's only
                // child.
                Box(
                    Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(10.dp))
                        .background(c.darkColor)
                        .border(1.dp, c.cardBorder, RoundedCornerShape(10.dp))
                        .padding(horizontal = 10.dp, vertical = 7.dp),
                ) {
                    Column {
                        // effect is passed as a format argument to R.string.upgrade_current, so
                        // the resource decides where the value appears in the line.
                        Text(
                            text = stringResource(R.string.upgrade_current, effect),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color    = c.textMuted,
                                fontSize = 12.sp,
                            ),
                        )
                        // The next-effect line is left out for maxed cards, so nextEffect has no
                        // effect once maxed is true.
                        if (!maxed) {
                            // On a dark theme, the next effect takes the upgrade's own color. On a
                            // light theme it uses c.textPrimary instead.
                            val nextColor = if (c.isDark) color else c.textPrimary
                            Text(
                                text  = "→ ${stringResource(R.string.upgrade_next, nextEffect)}",
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color      = nextColor,
                                    fontWeight = FontWeight.Bold,
                                    fontSize   = 12.sp,
                                ),
                            )
                        }
                    }
                }
            }

            // Buy button
            if (locked) {
                // A locked card gets a disabled button with an empty onClick whatever maxed, price
                // or affordable say. requiredLevel fills the format argument of
                // R.string.upgrade_locked.
                neonButton(
                    text         = "🔒 ${stringResource(R.string.upgrade_locked, requiredLevel)}",
                    onClick      = {},
                    modifier     = Modifier.fillMaxWidth(),
                    color        = c.darkColor,
                    contentColor = c.textMuted,
                    borderColor  = c.cardBorder,
                    isEnabled    = false,
                    size         = ButtonSize.Small,
                )
            } else if (maxed) {
                // Reached only when the card is not locked. The button is disabled with an empty
                // onClick and shows no price. In the priced branch below, affordable sets the
                // enabled state and switches the fill, text and border between the upgrade color
                // and the muted theme colors.
                neonButton(
                    text         = "★ ${stringResource(R.string.maxed)}",
                    onClick      = {},
                    modifier     = Modifier.fillMaxWidth(),
                    color        = c.dotIdle,
                    contentColor = c.textMuted,
                    borderColor  = c.cardBorder,
                    isEnabled    = false,
                    size         = ButtonSize.Small,
                )
            } else {
                // The discounted form, showing both amounts, is used only when originalPrice is
                // strictly greater than price. An equal or lower originalPrice shows the single
                // price. Both amounts pass through NumberFormatter.formatNumber before display.
                neonButton(
                    text        = "🪙 ${buildString {
                        if (originalPrice > price) {
                            append(stringResource(
                                R.string.upgrade_price_discount,
                                NumberFormatter.formatNumber(price),
                                NumberFormatter.formatNumber(originalPrice),
                            ))
                        } else {
                            append(NumberFormatter.formatNumber(price))
                        }
                    }}",
                    onClick      = onBuy,
                    modifier     = Modifier.fillMaxWidth(),
                    color        = if (affordable) color else c.darkColor,
                    contentColor = if (affordable) Color.White else c.textMuted,
                    borderColor  = if (affordable) Color.White.copy(alpha = 0.45f) else c.cardBorder,
                    isEnabled    = affordable,
                    size         = ButtonSize.Small,
                )
            }
        }
    }
}
