package ui.components

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.navigation.CompositeLambda
import app.theme.GameBackdrop
import ir.cyvinex.blockboom.data.SkinManager
import ir.cyvinex.blockboom.domain.GameEngine

/**
 * The game field's draw loop, as GameField hands it to its Canvas: kind 1 of the merged lambda
 * class CompositeLambda (backdrop, then the shaken game objects, the cannon on top).
 */
class CanvasDrawLambda(engine: GameEngine, skinManager: SkinManager, backdrop: GameBackdrop) : (DrawScope) -> Unit {
    private val loop = CompositeLambda(engine, 1, skinManager, backdrop)

    override fun invoke(scope: DrawScope) {
        loop(scope)
    }
}
