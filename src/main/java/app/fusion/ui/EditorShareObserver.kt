/*
 * Binds an EditorShareListFragment's view model to its UI: each new share-way list goes to a
 * coroutine that builds the list, and each saved-status change updates the save item. Both
 * observers use the view lifecycle owner, so they stop when the fragment's view is destroyed.
 */
package app.fusion.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.editor.panel.SaveShareItem
import com.zenmerex.moxie.fusion.view.EditorShareListFragment
import com.zenmerex.moxie.share.bean.ShareWayInfo
import coroutine.CoroutineHelper

class EditorShareObserver(private val fragment: EditorShareListFragment) {
    companion object {
        /**
         * Runs ShareListBuilder in the fragment's lifecycleScope, so the work is cancelled when
         * the fragment is destroyed.
         */
        private fun sendShareList(fragment: EditorShareListFragment, shareList: ArrayList<ShareWayInfo>) {
            CoroutineHelper.launch(fragment.lifecycleScope, block = ShareListBuilder(shareList, fragment))
        }

        private fun refreshSelection(fragment: EditorShareListFragment, selected: Boolean) {
            val items = fragment.itemAdapter.models
            // Only the first SaveShareItem is touched: once saved (true) it is disabled, otherwise
            // it is enabled.
            items.firstOrNull { it is SaveShareItem }?.let {
                (it as SaveShareItem).enabled = !selected
            }
            // Notifies just that row's index so only it rebinds; nothing happens if the list holds
            // no SaveShareItem.
            items.firstOrNull { it is SaveShareItem }?.let {
                fragment.itemAdapter.notifyItemChanged(items.indexOf(it))
            }

        }
    }

    /**
     * Call after the fragment's view exists, since viewLifecycleOwner is read here.
     */
    fun observe() {
        EditorShareListFragment.getViewModel(fragment).items.observe(fragment.viewLifecycleOwner, Observer {
            sendShareList(fragment, it)
        })
        EditorShareListFragment.getViewModel(fragment).getSavedStatusLive().observe(fragment.viewLifecycleOwner, Observer {
            refreshSelection(fragment, it)
        })

    }
}
