/*
 * Receives the result item a user picked from the image web search results.
 */
package app.search.ui

import com.zenmerex.moxie.search.bean.ImageSearchResult

interface WebSearchItemListener {
    fun onItemSelected(info: ImageSearchResult.ItemInfo)
}
