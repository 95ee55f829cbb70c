/*
 * Holds the app's version code and display version name constants.
 */
package ir.cyvinex.blockboom.utils

object AppConfig {
    const val VERSION_CODE = 24
    const val VERSION_NAME = "1.2.0"
}
