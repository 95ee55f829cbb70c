package android.support.v4.media.session

import java.util.Locale

/** Formats counts for display with digit grouping, e.g. 12345 as "12,345". */
object NumberFormatter {
    fun formatLong(value: Long): String = String.format(Locale.US, "%,d", value)

    fun formatInt(value: Int): String = formatLong(value.toLong())

    @JvmStatic
    fun formatNumber(value: Number): String = formatLong(value.toLong())
}
