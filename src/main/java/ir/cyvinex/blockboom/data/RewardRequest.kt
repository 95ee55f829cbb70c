/*
 * Groups four no-argument callbacks into one immutable value.
 */
package ir.cyvinex.blockboom.data

/**
 * Data-class equality compares the lambdas, which are usually equal only when identical.
 */
internal data class RewardRequest(
    val onReward: () -> Unit,
    val onFail: () -> Unit,
    val onShow: () -> Unit,
    val onClose: () -> Unit
)
