package ui.shop

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.support.v4.media.session.b_2
import app.theme.BackdropCatalog
import app.theme.BallSkins
import app.theme.CannonPresets
import app.theme.joyThemeColors
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.Skin
import ir.cyvinex.blockboom.data.SkinType
import ir.tapsell.sdk.d_2

@Composable
fun SkinCard(
    skin: Skin,
    selected: Boolean,
    owned: Boolean,
    onClick: () -> Unit,
    modifier: Modifier
) {
    val colors = joyThemeColors
    // The clickable below reuses this source, so pressed reflects touches on this card. It is
    // remembered so the same source outlives recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // Shrinks the card slightly while it is pressed.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.96f else 1f,
        animationSpec = tween(110),
        label = "skinPress"
    )
    // The scale sits in graphicsLayer, so the card shrinks when drawn but keeps its layout size
    // and neighbouring cards do not move. It comes before background, border and clickable, so all
    // three shrink with it.
    Column(
        modifier = modifier
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .let { d_2.i(it, 18f) }
            .background(if (selected) colors.surfaceSoft else colors.surface)
            .let {
                // The border width and colour switch together: 2dp emerald when selected, 1dp
                // cardBorder otherwise. The cannon preview below follows the same rule.
                d_2.h(
                    18f,
                    it,
                    if (selected) 2.dp else 1.dp,
                    if (selected) colors.emerald else colors.cardBorder
                )
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Every preview is fixed at 62dp, so cards of different skin types line up in a grid.
        when (skin.type) {
            SkinType.BALL -> BallSkinPreview(
                visual = BallSkins.findSkin(skin.id),
                selected = selected,
                fill = colors.emerald,
                border = colors.cardBorder,
                modifier = Modifier.size(62.dp)
            )
            SkinType.BACKGROUND -> BackdropSkinPreview(
                backdrop = BackdropCatalog.findBackdrop(skin.id),
                selected = selected,
                fill = colors.emerald,
                border = colors.cardBorder,
                modifier = Modifier.size(62.dp)
            )
            // The preset is looked up twice. Its trim, at 30% alpha, tints the tile, and the whole
            // preset is passed to the drawing.
            SkinType.CANNON -> Box(
                modifier = Modifier
                    .size(62.dp)
                    .let { d_2.i(it, 15f) }
                    .background(CannonPresets.findPreset(skin.id).trim.copy(alpha = 0.3f))
                    .let {
                        d_2.h(
                            15f,
                            it,
                            if (selected) 2.dp else 1.dp,
                            if (selected) colors.emerald else colors.cardBorder
                        )
                    },
                contentAlignment = Alignment.Center
            ) {
                drawCannonPreview(CannonPresets.findPreset(skin.id))
            }
        }

        // The badge is aligned to the end edge and then offset 4dp inward and 4dp down.
        if (selected) {
            Box(
                modifier = Modifier
                    .align(Alignment.End)
                    .offset(x = (-4).dp, y = 4.dp)
                    .size(17.dp)
                    .let { d_2.i(it, 50f) }
                    .background(colors.emerald),
                contentAlignment = Alignment.Center
            ) {
                Text("\u2713", color = colors.onPrimary, fontSize = 10.sp, fontWeight = FontWeight.Black)
            }
        }

        Spacer(Modifier.height(8.dp))
        // A single line with an ellipsis stops long names from making one card taller than the
        // others.
        Text(
            text = skin.name,
            modifier = Modifier.fillMaxWidth(),
            color = colors.textPrimary,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        d_2.z(8f, Modifier)
        // Selected is checked before owned, so a selected skin always shows the selected tag. The
        // price appears only when the skin is neither selected nor owned.
        when {
            selected -> statusTag(
                text = stringResource(R.string.selected),
                color = colors.emerald,
                background = colors.emerald.copy(alpha = 0.14f)
            )
            owned -> statusTag(
                text = stringResource(R.string.select_skin),
                color = colors.textSecondary,
                background = colors.chip
            )
            else -> Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = d_2.g(50, Modifier)
                        .background(colors.gradientGold)
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text("\ud83e\ude99", fontSize = 11.sp)
                    Text(
                        text = b_2.r(skin.finalPrice),
                        color = colors.textOnDark,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Black
                    )
                }
                // The premium label can only appear under a price, so it is never shown for owned
                // or selected skins.
                if (skin.isPremium) {
                    Text(
                        text = stringResource(R.string.premium),
                        color = colors.teal,
                        style = MaterialTheme.typography.labelSmall,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
