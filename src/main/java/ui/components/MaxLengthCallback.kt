package ui.components

/**
 * Passes the text on to [callback] only when it is no longer than [maxLength].
 */
class MaxLengthCallback(
    private val maxLength: Int,
    private val callback: (String) -> Unit
) : (String) -> Unit {

    override fun invoke(text: String) {
        // Text exactly maxLength long still passes; longer text is dropped, not truncated.
        if (text.length <= maxLength) {
            callback.invoke(text)
        }
    }
}
