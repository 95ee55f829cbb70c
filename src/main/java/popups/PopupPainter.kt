package popups

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import ir.cyvinex.blockboom.domain.PopupText

/** Draws the engine's floating text popups: bold text centred on the popup, fading with its age. */
object PopupPainter {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }

    fun drawPopup(scope: DrawScope, popup: PopupText) {
        paint.color = popup.color.copy(alpha = popup.color.alpha * popup.alpha).toArgb()
        // Big popups (power-ups, shields, milestones) stand out at 22 dp; the others are 15 dp.
        paint.textSize = with(scope) { (if (popup.big) 22.dp else 15.dp).toPx() }
        scope.drawContext.canvas.nativeCanvas.drawText(popup.text, popup.x, popup.y, paint)
    }
}
