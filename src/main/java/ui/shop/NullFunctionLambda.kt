/*
 * A one-argument function that ignores its input and returns null.
 */
package ui.shop

class NullFunctionLambda : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null

    constructor() : super()

    companion object {
        val NULL_TYPE = NullFunctionLambda()
    }
}
