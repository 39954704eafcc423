/*
 * Holds one beauty panel category with its items, paging state and empty hint, plus the reserved
 * category ids that isServerCategory treats as non-server.
 */
package com.zenmerex.moxie.fusion.bean

import com.tellavo.framework.recyclerView.LoadMoreItemModel

data class BeautyPanelTargetCategory(
    val categoryId: String,
    val categoryName: String?,
    val items: List<BeautyItem>,
    val pageBreak: Boolean = false,
    var hasMore: Boolean = false,
    val loadMoreItem: LoadMoreItemModel? = null,
    val emptyHint: String? = null,
) {
    companion object {
        const val CATEGORY_CLOTHES = "cate_clothes"
        const val CATEGORY_COLLECTED_FACE = "cate_collect_face"
        const val CATEGORY_RECENTLY = "cate_recently"
        const val CATEGORY_MAKEUP = "cate_makeup"
        const val CATEGORY_COLLECTED_DRESS = "cate_collect_dress"
        const val CATEGORY_MINE = "1"

        /**
         * Returns false only for the six reserved ids above; any other id, including an unknown or
         * empty one, counts as a server category.
         */
        fun isServerCategory(categoryId: String): Boolean {
            return when (categoryId) {
                CATEGORY_RECENTLY, CATEGORY_COLLECTED_FACE,
                CATEGORY_COLLECTED_DRESS, CATEGORY_CLOTHES, CATEGORY_MINE, CATEGORY_MAKEUP -> false
                else -> true
            }
        }
    }
}
