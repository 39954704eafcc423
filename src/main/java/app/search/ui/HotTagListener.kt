/*
 * Receives the word of a hot tag picked in the tag grid.
 */
package app.search.ui

import com.zenmerex.moxie.search.bean.SearchTagInfo

interface HotTagListener {
    fun onTagSelected(word: SearchTagInfo.Word)
}
