/*
 * Holds one page's number, size, total item count, page count and whether more pages follow.
 */
package ir.cyvinex.blockboom.data

data class PaginationInfo(
    val page: Int,
    val limit: Int,
    val total: Int,
    val totalPages: Int,
    val hasMore: Boolean
)
