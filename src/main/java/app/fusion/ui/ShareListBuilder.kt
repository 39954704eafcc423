/*
 * Builds the editor share list. Share-type descriptors are mapped to ShareWay values, and each
 * channel's availability is checked in turn on the IO dispatcher. Available channels become share
 * items, a save item may be appended, and the result goes to fragment.updateItems. The block
 * suspends until every check has finished.
 */
package app.fusion.ui

import app.device.AppStorage
import app.editor.panel.EditorShareItem
import app.editor.panel.SaveShareItem
import app.share.ShareWay
import app.editor.panel.TaggedCementModel
import com.zenmerex.moxie.fusion.view.EditorShareListFragment
import com.zenmerex.moxie.share.bean.ShareWayInfo
import com.zenmerex.pep.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareListBuilder(
    private val items: ArrayList<ShareWayInfo>?,
    private val fragment: EditorShareListFragment
) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val list = arrayListOf<TaggedCementModel<*>>()
        // A null input list yields no share entries, and types with no matching ShareWay are
        // dropped by filterNotNull.
        items?.map {
            ShareWay.getShareWayByDesc(it.type)
        }?.filterNotNull()?.forEach { way ->
            if (withContext(Dispatchers.IO, ChannelAvailableCheck(way))) {
                list.add(EditorShareItem(way.desc, way.iconRes, way.displayName, true))
            }
        }
        // Saving counts as allowed when arguments or the key are missing; only an explicit false
        // skips the save item.
        if (fragment.arguments?.getBoolean("arg_could_save", true) != false) {
            val editorSaveBtn =
                AppStorage.application.getString(R.string.editor_save_btn)
            val editorSaved =
                AppStorage.application.getString(R.string.editor_saved)
            // The save item is enabled while nothing is saved yet; the saved-status LiveData value
            // is asserted non-null here.
            val saveShareItem = SaveShareItem(
                R.drawable.ic_selector_editor_save_pic,
                editorSaveBtn,
                !EditorShareListFragment.getViewModel(fragment).getSavedStatusLive().value!!,
                editorSaved
            )
            // The save item is appended only when at least one share channel is listed, so with no
            // available channels the fragment receives an empty list.
            if (list.isNotEmpty()) {
                list.add(saveShareItem)
            }
        }
        fragment.updateItems(list)

    }
}
