/*
 * Holds one card page: a count added to the presenter's page, nullable cards, and hasMore.
 */
package app.home.clip.subscriber

import com.zenmerex.moxie.home.bean.Card

data class CardPage(
    val serverListSize: Int,
    val list: List<Card>?,
    val hasMore: Boolean
)
