/*
 * Enumerates the three theme modes as constants: AUTO, LIGHT and DARK.
 */
package ir.cyvinex.blockboom.data

enum class ThemeMode {
    AUTO, LIGHT, DARK
}
