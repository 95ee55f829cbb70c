package ui.shop

import androidx.activity.OnBackPressedCallback

/** Back callback that runs [onBack] while it is enabled. */
class BackHandlerCallback(enabled: Boolean, private val onBack: () -> Unit) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() = onBack()
}
