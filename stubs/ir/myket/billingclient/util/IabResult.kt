// Part of the Myket billing stand-in (see IabHelper): the outcome of a billing call.
package ir.myket.billingclient.util

class IabResult(val response: Int, val message: String) {
    val isSuccess: Boolean get() = response == 0
    val isFailure: Boolean get() = !isSuccess
}
