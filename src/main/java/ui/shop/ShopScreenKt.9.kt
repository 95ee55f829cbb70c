package ui.shop

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.CannonVisual
import app.theme.joyColors
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.Skin
import ir.cyvinex.blockboom.data.SkinManager
import ir.cyvinex.blockboom.data.SkinType
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun drawCannonPreview(
    cannon: CannonVisual,
) {
    Canvas(Modifier.fillMaxSize(), {
        // Scaling by 1.15 draws past the canvas. On a 100 px square, s is 115, the barrel reaches
        // 78.2 px from the centre and the hub radius is 23 px.
        val s = size.minDimension * 1.15f
        val outline = s * 0.14f
        val cx = size.width / 2f
        val cy = size.height / 2f
        val center = Offset(cx, cy)
        val angle = 0.38f
        val barrelLength = s * 0.68f
        val barrelThickness = s * 0.3f
        val hubRadius = s * 0.2f
        // (tx, ty) is the unit barrel direction. At 0.38 rad it is about (-0.37, 0.93), so with y
        // pointing down the barrel aims down and to the left.
        val tx = -sin(angle)
        val ty = cos(angle)
        // (nx, ny) is the direction rotated a quarter turn, so it is perpendicular to the barrel
        // and also unit length.
        val nx = -ty
        val ny = tx
        val baseHalf = barrelThickness * 0.5f
        val muzzleHalf = barrelThickness * 0.27f
        // The barrel root starts 0.7 hub radii behind the centre, so the hub drawn later covers
        // it.
        val baseCenter = Offset(cx - (tx * (hubRadius * 0.7f)), cy - (ty * (hubRadius * 0.7f)))
        val muzzleCenter = Offset(cx + (tx * barrelLength), cy + (ty * barrelLength))
        // The corners make a trapezoid that tapers from half-width 0.5 to 0.27 of the thickness.
        val p0 = Offset(baseCenter.x + nx * baseHalf, baseCenter.y + ny * baseHalf)
        val p1 = Offset(muzzleCenter.x + nx * muzzleHalf, muzzleCenter.y + ny * muzzleHalf)
        val p2 = Offset(muzzleCenter.x - nx * muzzleHalf, muzzleCenter.y - ny * muzzleHalf)
        val p3 = Offset(baseCenter.x - nx * baseHalf, baseCenter.y - ny * baseHalf)
        // The stroke must come before the fill. The stroke straddles the path, so the fill covers
        // its inner half and leaves an outline outline/2 wide.
        drawPath(androidx.compose.ui.graphics.Path().apply {
            moveTo(p0.x, p0.y)
            lineTo(p1.x, p1.y)
            lineTo(p2.x, p2.y)
            lineTo(p3.x, p3.y)
            close()
        }, Color(cannon.shadowColor), style = Stroke(width = outline))
        drawPath(androidx.compose.ui.graphics.Path().apply {
            moveTo(p0.x, p0.y)
            lineTo(p1.x, p1.y)
            lineTo(p2.x, p2.y)
            lineTo(p3.x, p3.y)
            close()
        }, Color(cannon.barrelColor))
        // Offsetting by 0.6 of the muzzle half-width keeps the highlight inside the narrowest end
        // of the barrel.
        drawLine(Color(cannon.highlightColor), Offset(baseCenter.x + nx * (muzzleHalf * 0.6f), baseCenter.y + ny * (muzzleHalf * 0.6f)), Offset(muzzleCenter.x + nx * (muzzleHalf * 0.6f), muzzleCenter.y + ny * (muzzleHalf * 0.6f)), strokeWidth = outline * 0.5f)
        // This offset runs along the barrel axis, so the line lies on the centreline, moved 0.4
        // thickness toward the muzzle.
        drawLine(Color(cannon.shadowColor), Offset(baseCenter.x + tx * (barrelThickness * 0.4f), baseCenter.y + ty * (barrelThickness * 0.4f)), Offset(muzzleCenter.x + tx * (barrelThickness * 0.4f), muzzleCenter.y + ty * (barrelThickness * 0.4f)), strokeWidth = outline * 0.5f)
        // The rim is drawn first and outline larger, so the hub on top leaves a ring outline wide.
        drawCircle(Color(cannon.hubRimColor), radius = hubRadius + outline, center = center)
        drawCircle(Color(cannon.hubColor), radius = hubRadius, center = center)
        drawCircle(Color(cannon.barrelColor), radius = hubRadius * 0.5f, center = center)
        drawCircle(Color(cannon.highlightColor), radius = hubRadius * 0.2f, center = Offset(cx - hubRadius * 0.25f, cy - hubRadius * 0.25f))
    })
}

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
        rows.forEachIndexed { index, row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                for (skin in row) {
                    val owned = isPurchased(skin.id)
                    val selected = skin.id == selectedId
                    // Tapping an owned skin selects it, and tapping any other skin tries to buy
                    // it. The Boolean result of onPurchase is ignored here.
                    skinCard(skin, selected, owned, { if (owned) onSelect(skin) else onPurchase(skin) }, Modifier.weight(1f))
                }
                if (row.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
            // The spacer only separates rows, so none follows the last one.
            if (index < rows.lastIndex) {
                Spacer(Modifier.height(10.dp))
            }
        }
    }
}

@Composable
fun skinsTab(manager: SkinManager, onMessage: (String) -> Unit) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val balls = stringResource(R.string.skins_balls)
        val ballGroups = manager.getSkinsByType(SkinType.BALL)
        val selectedBall = manager.getSelectedBallSkin()
        // The message and true are only produced when purchaseSkin succeeds. A failed purchase
        // returns false without a message.
        skinSection(balls, ballGroups, selectedBall, { manager.isSkinPurchased(it) }, { manager.selectBallSkin(it.id) }, { skin -> if (manager.purchaseSkin(skin.id)) { onMessage("${skin.name} wurde unlocked!"); true } else false })
        Spacer(Modifier.height(22.dp))
        val cannons = stringResource(R.string.skins_cannons)
        val cannonGroups = manager.getSkinsByType(SkinType.CANNON)
        val selectedCannon = manager.getSelectedCannonSkin()
        skinSection(cannons, cannonGroups, selectedCannon, { manager.isSkinPurchased(it) }, { manager.selectCannonSkin(it.id) }, { skin -> if (manager.purchaseSkin(skin.id)) { onMessage("${skin.name} wurde unlocked!"); true } else false })
        Spacer(Modifier.height(22.dp))
        val backgrounds = stringResource(R.string.skins_backgrounds)
        val backgroundGroups = manager.getSkinsByType(SkinType.BACKGROUND)
        val selectedBackground = manager.getSelectedBackgroundSkin()
        skinSection(backgrounds, backgroundGroups, selectedBackground, { manager.isSkinPurchased(it) }, { manager.selectBackgroundSkin(it.id) }, { skin -> if (manager.purchaseSkin(skin.id)) { onMessage("${skin.name} wurde unlocked!"); true } else false })
        Spacer(Modifier.height(28.dp))
    }
}

@Composable
fun statusTag(text: String, fg: Color, bg: Color) {
    // RoundedCornerShape(50) is a percentage, giving a pill shape at any size.
    Box(Modifier.clip(RoundedCornerShape(50)).background(bg).padding(horizontal = 10.dp, vertical = 4.dp), contentAlignment = Alignment.TopStart) { Text(text, color = fg, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall, maxLines = 1) }
}
