package ui.shop

/**
 * Callback that ignores its argument and always returns null.
 */
private class NullFunctionLambda : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null

    constructor() : super()
}
