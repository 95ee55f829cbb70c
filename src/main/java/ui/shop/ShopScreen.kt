/*
 * Builds the shop screen and the cards, tabs and Canvas previews it is made of. ShopScreen gets
 * the save, billing and skin managers from the Application and holds two pieces of state: the
 * selected tab index and a nullable message. Each tab receives a callback that writes into that
 * message, and a timed effect clears it again. The coin-pack and premium tabs hand taps to
 * purchase lambdas together with the BillingManager and the current Activity. The skins tab splits
 * the SkinManager's catalogue by SkinType into sections of SkinCards, and each card draws its own
 * ball, backdrop or cannon preview.
 */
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
import android.support.v4.media.session.NumberFormatter
import app.theme.BackdropCatalog
import app.theme.BallSkins
import app.theme.CannonPresets
import app.theme.joyThemeColors
import app.theme.JoyTheme.joyThemeColors
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.Skin
import ir.cyvinex.blockboom.data.SkinType
import ir.tapsell.sdk.LayoutHelpers
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import app.theme.BallVisual
import app.theme.drawBallSprite
import app.theme.GameBackdrop
import app.theme.JoyTheme
import android.app.Activity
import androidx.compose.ui.draw.shadow
import ir.cyvinex.blockboom.data.BillingManager
import ir.cyvinex.blockboom.data.MyketConfig
import ui.components.ButtonSize
import ui.components.neonButton
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.platform.LocalContext
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.AdRewards
import androidx.compose.animation.core.RepeatMode
import ir.cyvinex.blockboom.R as AppResources
import androidx.compose.foundation.layout.widthIn
import ui.components.NeonButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import ir.cyvinex.blockboom.data.ProgressState
import kotlinx.coroutines.delay
import ui.components.PremiumActiveBanner
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import app.theme.CannonVisual
import app.theme.joyThemeColors as joyColors
import ir.cyvinex.blockboom.data.SkinManager
import kotlin.math.cos
import kotlin.math.sin

/**
 * Shows one skin as a tappable card with a type-specific preview, its name, and a footer that
 * depends on whether the skin is selected, owned or still for sale. The caller decides what a tap
 * does.
 */
@Composable
fun SkinCard(
    skin: Skin,
    selected: Boolean,
    owned: Boolean,
    onClick: () -> Unit,
    modifier: Modifier
) {
    val colors = joyThemeColors
    // The same interaction source goes to clickable below, so the pressed flag reflects real
    // presses on this card; indication is null there, which leaves this scale animation as the
    // only press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // Shrinks the card slightly while it is pressed.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.96f else 1f,
        animationSpec = tween(110),
        label = "skinPress"
    )
    // graphicsLayer comes first in the chain, so the background, border and padded content all
    // scale together as one layer when the card is pressed.
    Column(
        modifier = modifier
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .let { LayoutHelpers.roundedClip(it, 18f) }
            .background(if (selected) colors.surfaceSoft else colors.surface)
            .let {
                LayoutHelpers.roundedBorder(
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
        // Each branch draws a 62dp preview. The skin id is resolved through the matching catalogue
        // lookup, so it must be an id that catalogue can find.
        when (skin.type) {
            SkinType.BALL -> BallSkinPreview(
                ball = BallSkins.findSkin(skin.id),
                selected = selected,
                selectedColor = colors.emerald,
                unselectedColor = colors.cardBorder,
                modifier = Modifier.size(62.dp)
            )
            SkinType.BACKGROUND -> BackdropSkinPreview(
                backdrop = BackdropCatalog.findBackdrop(skin.id),
                selected = selected,
                selectedColor = colors.emerald,
                unselectedColor = colors.cardBorder,
                modifier = Modifier.size(62.dp)
            )
            // The cannon box is tinted with the preset's trim colour at 30% alpha. The preset is
            // looked up again inside for the drawing itself.
            SkinType.CANNON -> Box(
                modifier = Modifier
                    .size(62.dp)
                    .let { LayoutHelpers.roundedClip(it, 15f) }
                    .background(CannonPresets.findPreset(skin.id).trim.copy(alpha = 0.3f))
                    .let {
                        LayoutHelpers.roundedBorder(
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

        // The check badge is pushed to the column's end edge and nudged 4dp inward and down, so it
        // sits just under the preview's top-right corner.
        if (selected) {
            Box(
                modifier = Modifier
                    .align(Alignment.End)
                    .offset(x = (-4).dp, y = 4.dp)
                    .size(17.dp)
                    .let { LayoutHelpers.roundedClip(it, 50f) }
                    .background(colors.emerald),
                contentAlignment = Alignment.Center
            ) {
                Text("\u2713", color = colors.onPrimary, fontSize = 10.sp, fontWeight = FontWeight.Black)
            }
        }

        Spacer(Modifier.height(8.dp))
        // The name is limited to one line and ends with an ellipsis, so long names do not change
        // the card's height.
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
        LayoutHelpers.Gap(8f, Modifier)
        // Order matters here: a selected skin shows the selected tag even when it is also owned,
        // and the price only appears when the skin is neither selected nor owned.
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
                // The price pill shows finalPrice, formatted with NumberFormatter.formatNumber,
                // next to a coin glyph.
                Row(
                    modifier = LayoutHelpers.roundedClip(50, Modifier)
                        .background(colors.gradientGold)
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text("\ud83e\ude99", fontSize = 11.sp)
                    Text(
                        text = NumberFormatter.formatNumber(skin.finalPrice),
                        color = colors.textOnDark,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Black
                    )
                }
                // Premium skins get an extra label under the price; they are still priced and
                // bought through the same tap.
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

/**
 * Full-width bar showing the coin balance, with a premium badge at the far end when premium is
 * true.
 */
@Composable
fun BalancePill(coins: Long, premium: Boolean, modifier: Modifier) {
    val c = JoyTheme.colors
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(c.surface)
            .border(1.dp, c.cardBorder, RoundedCornerShape(16.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(c.gradientGold),
            contentAlignment = Alignment.Center
        ) { Text("🪙", fontSize = 19.sp) }
        Spacer(Modifier.width(12.dp))
        Column {
            Text(
                stringResource(R.string.coins),
                style = MaterialTheme.typography.labelSmall,
                color = c.textMuted
            )
            Text(
                NumberFormatter.formatNumber(coins),
                style = MaterialTheme.typography.titleLarge,
                color = c.textPrimary,
                fontWeight = FontWeight.Black
            )
        }
        // This weighted spacer takes all remaining width, which pushes the premium badge to the
        // end of the row.
        Spacer(Modifier.weight(1f))
        if (premium) {
            Row(
                Modifier
                    .clip(RoundedCornerShape(50))
                    .background(c.gradientGold)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("👑", fontSize = 14.sp)
                Text(
                    stringResource(R.string.premium),
                    color = c.onGold,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Black
                )
            }
        }
    }
}

/**
 * Draws a small mock-up of a backdrop inside a rounded, bordered box: a sky fill, five star dots
 * and three framed panels coloured from the backdrop's fields.
 */
@Composable
fun BackdropSkinPreview(
    backdrop: GameBackdrop,
    selected: Boolean,
    selectedColor: androidx.compose.ui.graphics.Color,
    unselectedColor: androidx.compose.ui.graphics.Color,
    modifier: Modifier
) {
    Box(
        modifier
            .clip(RoundedCornerShape(15.dp))
            .border(
                width = if (selected) 2.dp else 1.dp, color = if (selected) selectedColor else unselectedColor,
                shape = RoundedCornerShape(15.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            // sky.last() needs a non-empty sky list; only the last sky colour is used, at 85%
            // alpha.
            val themeBg = backdrop.sky.last().copy(alpha = 0.85f)
            val panelBg = backdrop.midTerrain.copy(alpha = 0.75f)
            val framePanelBg = backdrop.midTerrain.copy(alpha = 0.55f)
            val fLine = backdrop.accent.copy(alpha = 0.95f)
            val fShadow = backdrop.vignette.copy(alpha = 0.45f)
            val starColor = backdrop.orb.copy(alpha = 0.75f)

            drawRect(themeBg)

            // Star positions are fractions of the canvas width and height, so the pattern scales
            // with the box; each dot has a 1.5dp radius.
            val stars = listOf(
                0.15f to 0.12f, 0.82f to 0.22f, 0.40f to 0.48f, 0.12f to 0.82f, 0.75f to 0.68f
            )
            stars.forEach { (fx, fy) ->
                drawCircle(starColor, 1.5f.dp.toPx(), center = Offset(w * fx, h * fy))
            }

            val offsetX = w * 0.04f
            val offsetY = h * 0.08f
            val rowGap = 0.75f.dp.toPx()
            // The top panel takes half of what is left after the two vertical margins and one gap.
            // Example at density 1 with a 62dp box: offsetY = 4.96, so smallRowHeight = (62 − 9.92
            // − 0.75) / 2 = 25.665.
            val smallRowHeight = ((h - 2 * offsetY - 1 * rowGap) / 2)
            val mediumPanelH = 16f.dp.toPx()
            // Continuing the 62dp example: mediumPanelY = 4.96 + 25.665 + 0.75 = 31.375 and the
            // bottom panel starts at 31.375 + 16 + 0.75 = 48.125.
            val mediumPanelY = offsetY + smallRowHeight + rowGap
            val shopBottomY = mediumPanelY + mediumPanelH + rowGap
            // The bottom panel gets whatever height is left: 62 − 48.125 − 4.96 = 8.915 for a 62dp
            // box. In general this works out to about 0.42h − 17.1dp, so it reaches zero at a box
            // height of about 41dp.
            val shopBottomH = h - shopBottomY - offsetY
            // The middle panel is narrower: it is inset a further 15% of the width from the outer
            // margin and spans 70% of the width.
            val innerX = offsetX + w * 0.15f
            val innerW = w * 0.7f

            // Top panel
            drawRect(panelBg, Offset(offsetX, offsetY), Size(w - 2 * offsetX, smallRowHeight))
            drawRect(
                fLine.copy(alpha = 0.9f),
                Offset(offsetX, offsetY),
                Size(w - 2 * offsetX, smallRowHeight),
                style = Stroke(0.5.dp.toPx())
            )
            // Each panel gets a second, darker outline inset by 1dp on every side, drawn after the
            // accent outline.
            drawRect(
                fShadow,
                Offset(offsetX + 1.dp.toPx(), offsetY + 1.dp.toPx()),
                Size(w - 2 * offsetX - 2.dp.toPx(), smallRowHeight - 2.dp.toPx()),
                style = Stroke(0.5.dp.toPx())
            )

            // Middle panel
            drawRect(framePanelBg, Offset(innerX, mediumPanelY), Size(innerW, mediumPanelH))
            drawRect(
                fLine.copy(alpha = 0.6f),
                Offset(innerX, mediumPanelY),
                Size(innerW, mediumPanelH),
                style = Stroke(0.5.dp.toPx())
            )
            drawRect(
                fShadow.copy(alpha = 0.35f),
                Offset(innerX + 1.dp.toPx(), mediumPanelY + 1.dp.toPx()),
                Size(innerW - 2.dp.toPx(), mediumPanelH - 2.dp.toPx()),
                style = Stroke(0.5.dp.toPx())
            )

            // Bottom panel
            drawRect(panelBg, Offset(offsetX, shopBottomY), Size(w - 2 * offsetX, shopBottomH))
            drawRect(
                fLine.copy(alpha = 0.9f),
                Offset(offsetX, shopBottomY),
                Size(w - 2 * offsetX, shopBottomH),
                style = Stroke(0.5.dp.toPx())
            )
            drawRect(
                fShadow,
                Offset(offsetX + 1.dp.toPx(), shopBottomY + 1.dp.toPx()),
                Size(w - 2 * offsetX - 2.dp.toPx(), shopBottomH - 2.dp.toPx()),
                style = Stroke(0.5.dp.toPx())
            )
        }
    }
}

/**
 * Draws one ball skin centred in a rounded, bordered box and turns it continuously through
 * drawBallSprite's phase.
 */
@Composable
fun BallSkinPreview(
    ball: BallVisual,
    selected: Boolean,
    selectedColor: androidx.compose.ui.graphics.Color,
    unselectedColor: androidx.compose.ui.graphics.Color,
    modifier: Modifier
) {
    // Slow continuous rotation of the preview ball.
    val spin by rememberInfiniteTransition(label = "ballPreview").animateFloat(
        initialValue = 0f,
        targetValue = 6.2832f,
        animationSpec = infiniteRepeatable(tween(4200, easing = LinearEasing)),
        label = "ballPreviewSpin"
    )

    Box(
        modifier
            .clip(RoundedCornerShape(15.dp))
            .background(Color(0xFF0B1220).copy(alpha = 0.10f))
            .border(
                width = if (selected) 2.dp else 1.dp, color = if (selected) selectedColor else unselectedColor,
                shape = RoundedCornerShape(15.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        Canvas(Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            val cx = w / 2f
            val cy = h / 2f
            // The ball's radius is 60% of half the smaller side. In a 62dp box at density 1 that
            // is 31 × 0.6 = 18.6 px.
            val r = (minOf(w, h) / 2f) * 0.6f

            drawBallSprite(
                center = Offset(cx, cy),
                radius = r,
                visual = ball,
                phase = spin
            )
        }
    }
}

// One purchasable coin pack: its icon, coin count, price, savings tag and buy button.
@Composable
fun CoinPackRow(
    pack: MyketConfig.CoinPack,
    manager: BillingManager,
    activity: Activity?,
    onPurchased: (String) -> Unit,
) {
    val colors = JoyTheme.colors

    // The shadow is applied before the clip, so it follows the rounded outline and is not cut off
    // by the clip.
    Row(
        modifier =
            Modifier.fillMaxWidth()
                .shadow(
                    4.dp,
                    RoundedCornerShape(18.dp),
                    ambientColor = colors.cardShadow,
                    spotColor = colors.cardShadow,
                )
                .clip(RoundedCornerShape(18.dp))
                .background(colors.surface)
                .border(1.dp, colors.cardBorder, RoundedCornerShape(18.dp))
                .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Coin stack
        Box(
            modifier =
                Modifier.size(46.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.gradientGold),
            contentAlignment = Alignment.Center,
        ) { Text("🪙", fontSize = 22.sp) }

        Spacer(Modifier.width(12.dp))

        // The weighted text column takes all width not used by the icon, the spacers and the buy
        // button.
        Column(modifier = Modifier.weight(1f)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                Text(
                    NumberFormatter.formatNumber(pack.coins),
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Black,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    stringResource(R.string.coins),
                    color = colors.textMuted,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Spacer(Modifier.height(2.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The pack price is divided by 10 with integer division and shown with the toman
                // label. For example, 50,000 becomes "5,000", and any remainder is dropped.
                Text(
                    "${NumberFormatter.formatNumber(pack.priceRial / 10)} ${stringResource(R.string.toman)}",
                    color = colors.textMuted,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall,
                )
                // The savings tag is only composed when savingsPercent is positive, so packs
                // without a discount show just the price.
                val savings = pack.savingsPercent()
                if (savings > 0) {
                    Text(
                        stringResource(R.string.save_percent, savings),
                        color = colors.teal,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            // Rough number of levels the pack's coins are worth, at least one.
            Spacer(Modifier.height(2.dp))
            // Integer division rounds down, and the floor keeps small packs at one. For example,
            // 3,000 coins gives 2, and 1,000 coins gives 0, which is raised to 1.
            val approxLevels =
                (pack.coins / 1275L).coerceAtLeast(1L).toString()
            Text(
                stringResource(R.string.pack_worth_levels, approxLevels),
                color = colors.textMuted,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
        }

        Spacer(Modifier.width(10.dp))

        // A tap while no Activity is available does nothing, because the purchase lambda is only
        // built and invoked when activity is non-null.
        neonButton(
            text = stringResource(R.string.buy),
            onClick = {
                val act = activity
                if (act != null) {
                    CoinPackPurchaseLambda(act, manager, pack, onPurchased, 1).invoke()
                }
            },
            glowColor = colors.emerald,
            glowIntensity = colors.emerald.copy(alpha = 0.45f),
            size = ButtonSize.Small,
        )
    }
}

/**
 * Builds the scrollable coin-shop tab from top to bottom: the rewarded-ad card, a store-status
 * notice, the featured offer, and then every entry of MyketConfig.COIN_PACKS.
 */
@Composable
fun CoinPacksTab(manager: BillingManager, activity: Activity?, onPurchased: (String) -> Unit) {
    val c = JoyTheme.joyThemeColors()
    // Read the SaveManager from the Application.
    val saveManager = (LocalContext.current.applicationContext as BlockBoomApp).saveManager
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
    ) {
        // Free-coins card, shown while rewarded-ad watches remain today.
        if (saveManager.adWatchesLeftToday() > 0) {
            // The reward amount depends on the current level. The click action is remembered per
            // saveManager and onPurchased, so a new action object is only built when one of them
            // changes.
            FreeCoinsCard(
                coins = AdRewards.coinsForLevel(saveManager.currentLevel),
                remaining = saveManager.adWatchesLeftToday(),
                onClick = remember(saveManager, onPurchased) { RewardClaimAction(saveManager, onPurchased, 1) },
            )
            Spacer(Modifier.height(14.dp))
        }

        // Store not connected yet, or unavailable.
        if (!manager.isReady) {
            // This notice is only composed while the billing manager is not ready.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(c.cardBackground)
                    .border(1.dp, c.cardBorder, RoundedCornerShape(14.dp))
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text("⏳", fontSize = 18.sp)
                // A non-null errorMessage selects the unavailable text; otherwise the store is
                // treated as still connecting.
                Text(
                    stringResource(
                        if (manager.errorMessage != null) R.string.billing_unavailable
                        else R.string.shop_connecting
                    ),
                    color = c.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(Modifier.height(14.dp))
        }

        // Featured offer, shown above the regular packs.
        FeaturedOfferCard(MyketConfig.OFFER_PACK, manager, activity, onPurchased)
        // The featured offer is composed whether or not billing is ready.
        Spacer(Modifier.height(20.dp))

        Text(
            stringResource(R.string.coin_packs),
            color = c.textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.height(10.dp))

        // The packs appear in list order, and each one is followed by a 10dp gap, the last one
        // included.
        for (pack in MyketConfig.COIN_PACKS) {
            CoinPackRow(pack, manager, activity, onPurchased)
            Spacer(Modifier.height(10.dp))
        }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Highlighted card for one coin pack. It has a pulsing amber border, the pack's coins and price,
 * and a full-width buy button that passes activity to the purchase lambda as given, even when it
 * is null.
 */
@Composable
fun FeaturedOfferCard(
    pack: MyketConfig.CoinPack,
    billing: BillingManager,
    activity: Activity?,
    onResult: (String) -> Unit,
) {
    val c = app.theme.JoyTheme.joyThemeColors
    val transition = rememberInfiniteTransition(label = "offerPulse")
    // Border alpha pulses between 0.45 and 0.85
    val pulse = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(1800), repeatMode = RepeatMode.Reverse),
        label = "offerPhase",
    ).value * 0.4f + 0.45f
    // The animated alpha is read here during composition, so the border colour is recomputed as
    // the pulse moves.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(8.dp, RoundedCornerShape(22.dp), ambientColor = c.cardShadow, spotColor = c.cardShadow)
            .clip(RoundedCornerShape(22.dp))
            .background(c.gradientGoldSoft)
            .border(2.dp, c.amber.copy(alpha = pulse), RoundedCornerShape(22.dp))
            .padding(18.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(54.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(c.gradientGold),
                contentAlignment = Alignment.Center,
            ) { Text("\uD83C\uDF81", fontSize = 26.sp) }
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        stringResource(AppResources.string.best_value),
                        modifier = Modifier.clip(RoundedCornerShape(50)).background(c.gradientGold)
                            .padding(horizontal = 10.dp, vertical = 4.dp),
                        color = c.onGold,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Black,
                    )
                    Text(NumberFormatter.formatNumber(pack.coins), color = c.textPrimary, fontWeight = FontWeight.Black, style = MaterialTheme.typography.headlineSmall)
                    Text(stringResource(AppResources.string.coins), color = c.amber, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                }
                Spacer(Modifier.height(4.dp))
                // As in CoinPackRow, the price is divided by 10 with integer division before it is
                // shown with the toman label.
                Text(
                    "${NumberFormatter.formatNumber(pack.priceRial / 10)} ${stringResource(AppResources.string.toman)}",
                    color = c.textSecondary,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Spacer(Modifier.height(14.dp))
        // Each tap starts a new purchase, and whatever string it reports goes to onResult.
        neonButton(
            stringResource(AppResources.string.buy),
            onClick = { CoinPackPurchaseLambda(activity, billing, pack, onResult, 0).invoke() },
            modifier = Modifier.fillMaxWidth(),
            color = c.amber,
            textColor = c.onGold,
            glow = c.amber.copy(alpha = 0.5f),
        )
    }
}

/**
 * Card offering coins for watching a rewarded ad. Tapping the card or its button calls the same
 * onClick.
 */
@Composable
fun FreeCoinsCard(
    coins: Long,
    remaining: Int,
    onClick: () -> Unit
) {
    val colors = JoyTheme.joyThemeColors()
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.98f else 1f,
        animationSpec = tween(110),
        label = "freeCoinsPress"
    )

    // graphicsLayer comes before shadow and clip, so the shadow shrinks together with the card
    // while it is pressed.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(22.dp),
                ambientColor = colors.cardShadow,
                spotColor = colors.cardShadow
            )
            .clip(RoundedCornerShape(22.dp))
            .background(colors.gradientCard)
            .border(
                1.5.dp,
                colors.emerald.copy(alpha = 0.45f),
                RoundedCornerShape(22.dp)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .padding(18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(46.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(colors.emerald.copy(alpha = 0.16f))
                .border(
                    1.dp,
                    colors.emerald.copy(alpha = 0.3f),
                    RoundedCornerShape(15.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Text("🎬", fontSize = 22.sp)
        }
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f)) {
            // These labels are literal strings in the code, not string resources, so they do not
            // change with the app's locale.
            Text(
                text = "سکهٔ رایگان",
                style = MaterialTheme.typography.titleMedium.copy(
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Black
                )
            )
            Spacer(Modifier.height(2.dp))
            // The coin amount is formatted and placed inside the sentence, and remaining is
            // inserted into the chip text below.
            Text(
                text = "+${NumberFormatter.formatNumber(coins)} سکه با تماشای یک تبلیغ",
                style = MaterialTheme.typography.bodySmall.copy(color = colors.textSecondary)
            )
            Spacer(Modifier.height(6.dp))
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(colors.chip)
                    .padding(horizontal = 9.dp, vertical = 3.dp)
            ) {
                Text(
                    text = "امروز $remaining بار باقی مانده",
                    style = MaterialTheme.typography.labelSmall.copy(color = colors.textMuted),
                    fontSize = 10.sp
                )
            }
        }
        Spacer(Modifier.width(10.dp))
        // The button shares the card's onClick, so a tap on it and a tap on the card body do the
        // same thing.
        neonButton(
            text = "تماشا",
            onClick = onClick,
            buttonSize = ButtonSize.Medium,
            darkColor = colors.emerald,
            minFontSize = Color.White,
            whiteColor = colors.emerald.copy(alpha = 0.4f)
        )
    }
}

/**
 * One perk line in the premium hero card: an icon glyph in a tinted square, followed by bold text.
 */
@Composable
fun PerkRow(icon: String, text: String) {
    val colors = JoyTheme.joyThemeColors()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(colors.surfaceSoft)
            .border(
                1.dp,
                colors.cardBorder,
                RoundedCornerShape(14.dp)
            )
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(colors.mint.copy(alpha = 0.16f)),
            contentAlignment = Alignment.Center
        ) {
            Text(icon, fontSize = 16.sp)
        }
        Text(
            text = text,
            style = MaterialTheme.typography.titleSmall,
            color = colors.textPrimary,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Premium tab. It shows an animated crown, a sparkle ring, six perk rows and either a purchased
 * badge or buy and restore buttons, depending on manager.isPremium.
 */
@Composable
fun PremiumTab(
    manager: BillingManager,
    activity: Activity?,
    onResult: (String) -> Unit
) {
    val colors = JoyTheme.joyThemeColors()
    // Animated crown + sparkle
    val infinite = rememberInfiniteTransition(label = "crownPulse")
    // The crown scale moves between 0.96 and 1.06 and back every 1.1 seconds, because the repeat
    // mode is Reverse.
    val crownScale by infinite.animateFloat(
        initialValue = 0.96f, targetValue = 1.06f,
        animationSpec = infiniteRepeatable(tween(1100), RepeatMode.Reverse),
        label = "crownScale"
    )
    // With Restart, sparkle climbs from 0 to 1 over 2.6 seconds and then jumps back to 0, so each
    // ring of dots expands, fades and starts over.
    val sparkle by infinite.animateFloat(
        0f, 1f,
        animationSpec = infiniteRepeatable(tween(2600), RepeatMode.Restart),
        label = "sparkle"
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // ── Hero card ──
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(10.dp, RoundedCornerShape(24.dp), ambientColor = colors.cardShadow, spotColor = colors.cardShadow)
                .clip(RoundedCornerShape(24.dp))
                .background(colors.surface)
                .border(1.5.dp, colors.amber.copy(alpha = 0.35f), RoundedCornerShape(24.dp))
                .padding(22.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Sparkles drawn behind the hero content
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // matchParentSize sizes the canvas to the Box, which is measured by the content
                // column, so the ring is centred on the hero content and drawn behind it.
                Canvas(modifier = Modifier.matchParentSize()) {
                    val gold = colors.gold
                    val count = 8
                    for (i in 0 until count) {
                        // The eight dots are spaced evenly around the circle. For example, i = 2
                        // gives a = 0.25 × 6.28 = 1.57 radians, which puts that dot directly below
                        // the centre.
                        val a = (i / count.toFloat()) * 6.28f
                        // Radius and alpha are in raw pixels and fractions, not dp. At sparkle =
                        // 0.5 the ring radius is 54 + 20 = 74 px and the alpha is 0.5 × 0.9 =
                        // 0.45.
                        val r = 54f + sparkle * 40f
                        val cx = size.width / 2f + kotlin.math.cos(a) * r
                        val cy = size.height / 2f + kotlin.math.sin(a) * r
                        drawCircle(
                            color = gold.copy(alpha = (1f - sparkle) * 0.9f),
                            radius = 2.2f,
                            center = Offset(cx, cy)
                        )
                    }
                }
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier
                            .size(70.dp)
                            .graphicsLayer { scaleX = crownScale; scaleY = crownScale }
                            .clip(RoundedCornerShape(20.dp))
                            .background(colors.gradientGold)
                            .border(1.5.dp, colors.cardBorder, RoundedCornerShape(20.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                            Text("👑", fontSize = 34.sp)
                    }

                    Spacer(Modifier.height(14.dp))
                    Text(
                        stringResource(R.string.premium),
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Black,
                        color = colors.textPrimary
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        stringResource(R.string.premium_perks),
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.textSecondary,
                        textAlign = TextAlign.Center
                    )

                    Spacer(Modifier.height(20.dp))
                    PerkRow("🚫", stringResource(R.string.premium_perk_no_ads))
                    Spacer(Modifier.height(8.dp))
                    PerkRow("❤️", stringResource(R.string.premium_perk_hearts))
                    Spacer(Modifier.height(8.dp))
                    PerkRow("✨", stringResource(R.string.premium_perk_skins))
                    Spacer(Modifier.height(8.dp))
                    PerkRow("💎", stringResource(R.string.premium_perk_support))
                    Spacer(Modifier.height(8.dp))
                    PerkRow("🏷️", stringResource(R.string.premium_perk_discount))
                    Spacer(Modifier.height(8.dp))
                    PerkRow("🪙", stringResource(R.string.premium_perk_double_coins))

                    Spacer(Modifier.height(22.dp))

                    // isPremium is read from the billing manager here, while the balance pill uses
                    // ProgressState.
                    if (manager.isPremium) {
                        // Already purchased badge
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(50))
                                .background(colors.emerald.copy(alpha = 0.14f))
                                .padding(horizontal = 18.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Text("✓", color = colors.emerald, fontWeight = FontWeight.Black)
                                Text(
                                    stringResource(R.string.premium_purchased),
                                    color = colors.emerald,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.titleSmall
                                )
                        }
                    } else {
                        // Price label
                        val priceText = "${stringResource(R.string.buy_premium)}  •  ${NumberFormatter.formatNumber(389_000L / 10)} " +
                            stringResource(R.string.toman)
                        // The price text above uses a fixed amount: 389,000 divided by 10, shown
                        // as 38,900 with the toman label. This button and the restore button call
                        // the same lambda type and differ only in the last argument.
                        NeonButton(
                            text = priceText,
                            onClick = { PurchaseClickLambda(activity, manager, onResult, 0).invoke() },
                            modifier = Modifier.fillMaxWidth().widthIn(max = 340.dp),
                            containerColor = colors.amber,
                            contentColor = colors.onGold,
                            borderColor = colors.amber.copy(alpha = 0.5f)
                        )
                        Spacer(Modifier.height(10.dp))
                        NeonButton(
                            text = stringResource(R.string.restore_purchases),
                            onClick = { PurchaseClickLambda(activity, manager, onResult, 1).invoke() },
                            modifier = Modifier.widthIn(max = 340.dp),
                            containerColor = colors.surface,
                            contentColor = colors.textSecondary,
                            borderColor = colors.cardBorder,
                            size = ButtonSize.Small
                        )
                    }
                }
            }
        }

        Spacer(Modifier.height(28.dp))
    }

}

// Shop screen: a header with the back button and title, the balance and premium
// banner, a row of tabs for coin packs, skins and premium, the selected tab's
// content, and an overlay shown while a message is set.
@Composable
fun ShopScreen(
    onBack: () -> Unit,
) {
    // The managers are read from the Application, so the context's applicationContext must be a
    // BlockBoomApp, or the cast throws.
    val c = JoyTheme.joyThemeColors()
    val context = LocalContext.current
    val app = context.applicationContext as BlockBoomApp
    val saveManager = app.saveManager
    val billingManager = app.billingManager
    val skinManager = app.skinManager
    // The safe cast gives null when the context is not an Activity; the tabs then receive null.
    val activity = context as? Activity

    // tab is an index: 0 shows coin packs, 1 shows skins, and any other value falls through to the
    // premium tab.
    var tab by remember { mutableStateOf(0) } // 0=coinPacks,1=skins,2=premium
    var message by remember { mutableStateOf<String?>(null) }

    // Keyed on the message, so each new text restarts the 2.5 second timer before it is cleared.
    // Setting the same text again does not change the key, and the running timer is not restarted.
    LaunchedEffect(message) {
        if (message != null) {
            delay(2500)
            message = null
        }
    }

    // Runs once when the screen enters composition. Progress is synced from the save manager
    // first, and then the skin manager refreshes.
    LaunchedEffect(Unit) { ProgressState.sync(saveManager); skinManager.refresh() }

    Box(
        modifier = Modifier.fillMaxSize().background(c.gradientBackground),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Header
            Box(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The back button is aligned to the start, and the title is centred across the
                // full header width, so the title's position does not depend on the button's
                // width.
                Row(modifier = Modifier.align(Alignment.CenterStart), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    neonButton(text = stringResource(R.string.back), onClick = onBack, color = c.accent, textColor = c.textPrimary, borderColor = c.accentBorder, size = ButtonSize.Small)
                }
                Text(text = stringResource(R.string.shop), modifier = Modifier.align(Alignment.Center), color = c.textPrimary, style = MaterialTheme.typography.headlineMedium)
            }

            // The coins and premium flag come from ProgressState, which is synced in the effect
            // above.
            BalancePill(
                coins = ProgressState.coins.longValue,
                premium = ProgressState.isPremium.value,
                modifier = Modifier.padding(horizontal = 16.dp),
            )

            PremiumActiveBanner(saveManager, modifier = Modifier.padding(horizontal = 16.dp))

            Spacer(modifier = Modifier.height(14.dp))

            // Tabs
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // All three tabs have equal weight, so they split the row width evenly whatever
                // their labels are.
                ShopTab(label = stringResource(R.string.coin_packs), selected = tab == 0, onClick = { tab = 0 }, modifier = Modifier.weight(1f))
                ShopTab(label = stringResource(R.string.skins_tab), selected = tab == 1, onClick = { tab = 1 }, modifier = Modifier.weight(1f))
                ShopTab(label = stringResource(R.string.premium_tab), selected = tab == 2, onClick = { tab = 2 }, modifier = Modifier.weight(1f))
            }

            Spacer(modifier = Modifier.height(14.dp))

            // The weighted box gives the tab content the height left below the header, balance and
            // tabs, and each tab scrolls within that height.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // Each tab's callback writes its text into message, which shows the toast overlay
                // and starts the clearing timer.
                when (tab) {
                    0 -> CoinPacksTab(manager = billingManager, activity = activity, onPurchased = { message = it })
                    1 -> skinsTab(manager = skinManager, onMessage = { message = it })
                    else -> PremiumTab(manager = billingManager, activity = activity, onResult = { message = it })
                }
            }
        }

        // This overlay is declared after the content column in the Box, so it is drawn on top of
        // the tabs, anchored 24dp above the bottom.
        message?.let { m ->
            Box(modifier = Modifier.fillMaxSize().padding(bottom = 24.dp), contentAlignment = Alignment.BottomCenter) {
                // Colours are swapped here: the surface uses the text colour and the text uses the
                // background colour, so the toast stands out against the screen.
                Surface(
                    modifier = Modifier.padding(horizontal = 32.dp),
                    shape = RoundedCornerShape(14.dp),
                    color = c.textPrimary,
                    shadowElevation = 10.dp,
                ) {
                    Text(text = m, color = c.background, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(horizontal = 18.dp, vertical = 12.dp))
                }
            }
        }
    }
}

// Draws a single tab button whose background, border and label colours change with the selected state.
@Composable
@JvmName("TabButton")
fun ShopTab(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier
) {
    // One tab button. Its fill, border and label colours all animate over 220 ms when selected
    // changes.
    val colors = JoyTheme.joyThemeColors()

    // The dark theme uses the theme's emerald; the light theme uses a fixed colour defined here.
    val emeraldSolid = if (colors.isDark) colors.emerald else Color(0xFF047857)

    val textOnSelected = if (colors.isDark) colors.onPrimary else Color.White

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

    // Surface with onClick handles the click and its feedback; the border is 0.5dp thicker when
    // the tab is selected.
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

/**
 * Draws the tab label centred in bold 15sp text in the colour it is given.
 */
@Composable
private fun ShopLabelContent(
    labelText: String,
    textColor: Color
) {
    Box(contentAlignment = Alignment.Center) {
        Text(
            text       = labelText,
            fontSize   = 15.sp,
            fontWeight = FontWeight.Bold,
            color      = textColor
        )
    }
}

/**
 * Draws a cannon preview that fills its parent: a tapered barrel, angled and outlined, with a
 * layered round hub at the centre. All colours come from the given CannonVisual.
 */
@Composable
fun drawCannonPreview(
    cannon: CannonVisual,
) {
    Canvas(Modifier.fillMaxSize(), {
        // Sizes are fractions of s, which is 15% larger than the canvas's smaller side. At density
        // 1 in a 62dp box, s = 71.3, outline ≈ 10, barrel length ≈ 48.5, thickness ≈ 21.4 and hub
        // radius ≈ 14.3. The muzzle therefore lies past the 31 px half-size of the box.
        val s = size.minDimension * 1.15f
        val outline = s * 0.14f
        val cx = size.width / 2f
        val cy = size.height / 2f
        val center = Offset(cx, cy)
        val angle = 0.38f
        val barrelLength = s * 0.68f
        val barrelThickness = s * 0.3f
        val hubRadius = s * 0.2f
        // (tx, ty) is the barrel direction, 0.38 radians off straight down: about (−0.37, 0.93),
        // which points down and slightly left, since y grows downward.
        val tx = -sin(angle)
        val ty = cos(angle)
        // (nx, ny) is the direction at right angles to the barrel and is used to spread the
        // barrel's sides. The base half-width is 0.15s, and the muzzle half-width is 0.27 of the
        // thickness, which narrows the barrel toward the muzzle.
        val nx = -ty
        val ny = tx
        val baseHalf = barrelThickness * 0.5f
        val muzzleHalf = barrelThickness * 0.27f
        // The base centre is moved back from the hub centre by 0.7 of the hub radius, against the
        // barrel direction, so the hub drawn later covers the barrel's root.
        val baseCenter = Offset(cx - (tx * (hubRadius * 0.7f)), cy - (ty * (hubRadius * 0.7f)))
        val muzzleCenter = Offset(cx + (tx * barrelLength), cy + (ty * barrelLength))
        // p0 to p3 go around the trapezoid: base side one, muzzle side one, muzzle side two, base
        // side two. This order keeps the path from crossing itself.
        val p0 = Offset(baseCenter.x + nx * baseHalf, baseCenter.y + ny * baseHalf)
        val p1 = Offset(muzzleCenter.x + nx * muzzleHalf, muzzleCenter.y + ny * muzzleHalf)
        val p2 = Offset(muzzleCenter.x - nx * muzzleHalf, muzzleCenter.y - ny * muzzleHalf)
        val p3 = Offset(baseCenter.x - nx * baseHalf, baseCenter.y - ny * baseHalf)
        // The outline is stroked first, and then the same shape is filled over it. A stroke is
        // centred on the path, so only its outer half, about 0.07s wide, stays visible as the trim
        // border.
        drawPath(androidx.compose.ui.graphics.Path().apply {
            moveTo(p0.x, p0.y)
            lineTo(p1.x, p1.y)
            lineTo(p2.x, p2.y)
            lineTo(p3.x, p3.y)
            close()
        }, cannon.trim, style = Stroke(width = outline))
        drawPath(androidx.compose.ui.graphics.Path().apply {
            moveTo(p0.x, p0.y)
            lineTo(p1.x, p1.y)
            lineTo(p2.x, p2.y)
            lineTo(p3.x, p3.y)
            close()
        }, cannon.body)
        // The highlight runs along one side of the barrel, 0.6 of the muzzle half-width off the
        // centre line, from the base to the muzzle.
        drawLine(cannon.bodyHighlight, Offset(baseCenter.x + nx * (muzzleHalf * 0.6f), baseCenter.y + ny * (muzzleHalf * 0.6f)), Offset(muzzleCenter.x + nx * (muzzleHalf * 0.6f), muzzleCenter.y + ny * (muzzleHalf * 0.6f)), strokeWidth = outline * 0.5f)
        // Both ends of this trim line are shifted 0.4 of the barrel thickness along the barrel
        // direction, so it starts inside the barrel and ends past the muzzle point.
        drawLine(cannon.trim, Offset(baseCenter.x + tx * (barrelThickness * 0.4f), baseCenter.y + ty * (barrelThickness * 0.4f)), Offset(muzzleCenter.x + tx * (barrelThickness * 0.4f), muzzleCenter.y + ty * (barrelThickness * 0.4f)), strokeWidth = outline * 0.5f)
        // The hub is drawn after the barrel, in four circles from largest to smallest: a trim
        // ring, the glow, the body core, and a small highlight shifted up and to the left.
        drawCircle(cannon.trim, radius = hubRadius + outline, center = center)
        drawCircle(cannon.glow, radius = hubRadius, center = center)
        drawCircle(cannon.body, radius = hubRadius * 0.5f, center = center)
        drawCircle(cannon.bodyHighlight, radius = hubRadius * 0.2f, center = Offset(cx - hubRadius * 0.25f, cy - hubRadius * 0.25f))
    })
}

/**
 * Lays out one titled group of skins, two cards per row. A tap selects the skin when isPurchased
 * reports it as owned and calls onPurchase otherwise; onPurchase's Boolean result is not used
 * here.
 */
@Composable
fun skinSection(
    title: String,
    skins: List<Skin>,
    selectedId: String,
    isPurchased: (String) -> Boolean,
    onSelect: (Skin) -> Unit,
    onPurchase: (Skin) -> Boolean,
) {
    val colors = joyColors()
    Column {
        Text(title, color = colors.textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(10.dp))
        // Two skins per row; a lone skin in the last row keeps half the width.
        val rows = skins.chunked(2)
        // An empty skins list gives no rows, so only the title and its spacer are shown.
        rows.forEachIndexed { index, row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                for (skin in row) {
                    val owned = isPurchased(skin.id)
                    val selected = skin.id == selectedId
                    // owned and selected are computed again for each card on every recomposition.
                    // Each card gets weight 1, which gives two equal halves per row.
                    SkinCard(skin, selected, owned, { if (owned) onSelect(skin) else onPurchase(skin) }, Modifier.weight(1f))
                }
                if (row.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
            // The vertical gap goes only between rows, so the section ends right after its last
            // row.
            if (index < rows.lastIndex) {
                Spacer(Modifier.height(10.dp))
            }
        }
    }
}

/**
 * Skins tab: three sections for balls, cannons and backgrounds, in that order. Each section reads
 * its list, current selection and ownership checks from the SkinManager.
 */
@Composable
fun skinsTab(manager: SkinManager, onMessage: (String) -> Unit) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val balls = stringResource(R.string.skins_balls)
        // The selected id is read once during composition and compared with each card's id in
        // skinSection, so that the matching card is marked as selected.
        val ballGroups = manager.getSkinsByType(SkinType.BALL)
        val selectedBall = manager.selectedBallSkin
        // Every purchase reports its outcome through onMessage; the Boolean tells whether the skin
        // is owned afterwards.
        skinSection(balls, ballGroups, selectedBall, { manager.isBallOwned(it) }, { manager.selectBall(it.id) }, { skin -> SkinPurchaseHandler(0, manager, onMessage)(skin.id); manager.isBallOwned(skin.id) })
        Spacer(Modifier.height(22.dp))
        val cannons = stringResource(R.string.skins_cannons)
        val cannonGroups = manager.getSkinsByType(SkinType.CANNON)
        val selectedCannon = manager.selectedCannonSkin
        // Cannons follow the same pattern as balls, with the cannon-specific select and ownership
        // calls and the handler's first argument set to 1.
        skinSection(cannons, cannonGroups, selectedCannon, { manager.isCannonOwned(it) }, { manager.selectCannon(it.id) }, { skin -> SkinPurchaseHandler(1, manager, onMessage)(skin.id); manager.isCannonOwned(skin.id) })
        Spacer(Modifier.height(22.dp))
        val backgrounds = stringResource(R.string.skins_backgrounds)
        val backgroundGroups = manager.getSkinsByType(SkinType.BACKGROUND)
        val selectedBackground = manager.selectedBackgroundSkin
        // Backgrounds use the background-specific calls, with the handler's first argument set to
        // 2.
        skinSection(backgrounds, backgroundGroups, selectedBackground, { manager.isBackgroundOwned(it) }, { manager.selectBackground(it.id) }, { skin -> SkinPurchaseHandler(2, manager, onMessage)(skin.id); manager.isBackgroundOwned(skin.id) })
        Spacer(Modifier.height(28.dp))
    }
}

/**
 * Small pill-shaped tag with a single line of bold text. SkinCard uses it for the selected and
 * select footers.
 */
@Composable
@JvmName("statusTag")
fun statusTag(text: String, color: Color, background: Color) {
    Box(Modifier.clip(RoundedCornerShape(50)).background(background).padding(horizontal = 10.dp, vertical = 4.dp), contentAlignment = Alignment.TopStart) { Text(text, color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall, maxLines = 1) }
}
