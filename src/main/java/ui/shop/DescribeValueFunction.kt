package ui.shop

/**
 * In mode 0 a non-List target, non-Number value or out-of-range index throws.
 */
class DescribeValueFunction(val target: Any?, val mode: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (mode) {
            0 -> {
                // looks up the item; the result is always null
                (target as List<*>)[(value as Number).toInt()]
                null
            }
            // a collection that holds itself prints as "(this)"
            else -> if (value === target) "(this)" else value.toString()
        }
    }
}
