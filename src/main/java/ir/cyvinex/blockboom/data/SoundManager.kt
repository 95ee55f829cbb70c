package ir.cyvinex.blockboom.data

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import ir.cyvinex.blockboom.BlockBoomApp

/**
 * Returns the application-wide instance, so every caller shares one. Fails if the application is
 * not a BlockBoomApp.
 */
@Composable
fun rememberSoundManager(saveManager: SaveManager): SoundManager {
    val context = LocalContext.current
    return (context.applicationContext as BlockBoomApp).soundManager
}
