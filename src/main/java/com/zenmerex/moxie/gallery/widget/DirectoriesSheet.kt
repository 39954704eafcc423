/*
 * Lists photo directories in a full-height bottom sheet and reports the tapped one to a host
 * listener chosen in onAttach. initViews shows the header name and routes adapter item clicks to
 * onDirectoryItemClick. That method moves the single selected flag to the tapped model, redraws
 * the old and new rows, updates the header and then notifies the listener.
 */
package com.zenmerex.moxie.gallery.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import app.gallery.adapter.DirectoryItemModel
import app.gallery.data.PhotoDirectory
import app.gallery.toolbar.CementAdapterFactory
import com.zenmerex.pep.R

class DirectoriesSheet : RoundBottomSheetDialogFrag() {
    interface OnDirectorySelectListener {
        fun onDirectorySelected(position: Int, directory: PhotoDirectory)
    }

    private val adapterLazy = lazy(CementAdapterFactory)
    val adapter: CementAdapter
        get() = adapterLazy.value
    private var listener: OnDirectorySelectListener? = null

    /**
     * Adapter position of the selected row; -1 means none, which skips clearing and redrawing an
     * old row.
     */
    var selectedPosition: Int = -1
    /**
     * Can be set before initViews, which copies it into the header view.
     */
    var dirName: String? = null
    var dirNameView: TextView? = null

    override fun getLayoutResId(): Int {
        return R.layout.layout_sheet_gallery_directory
    }

    override fun getDialogHeight(): Int {
        return UIUtil.getScreenHeight() - UIUtil.getStatusBarHeight(context)
    }

    override fun initViews() {
        val rv: RecyclerView = rootView.findViewById(R.id.recycler_view)
        dirNameView = rootView.findViewById(R.id.tvDicName)
        dirNameView?.text = dirName
        rootView.findViewById<View>(R.id.vgDicName).setOnClickListener { onDismissClick() }
        // With no animator, selection redraws happen in place without change animations.
        rv.itemAnimator = null
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter.setOnItemClickListener { v, vh, position, model ->
            onDirectoryItemClick(v, vh, position, model)
        }
        rv.adapter = adapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes priority over the context; whichever applies must implement the
        // listener, or attaching throws a RuntimeException.
        listener = if (parentFragment == null) {
            if (context is OnDirectorySelectListener) {
                context
            } else {
                throw RuntimeException("host must impl OnDirectorySelectListener")
            }
        } else {
            if (parentFragment is OnDirectorySelectListener) {
                parentFragment as OnDirectorySelectListener
            } else {
                throw RuntimeException("host must impl OnDirectorySelectListener")
            }
        }
    }

    fun onDismissClick() {
        dismiss()
    }

    fun onDirectoryItemClick(view: View, holder: CementViewHolder, position: Int, model: CementModel<*>) {
        if (model is DirectoryItemModel) {
            // Clearing comes before setting, so tapping the row that is already selected leaves it
            // selected.
            if (selectedPosition >= 0) {
                (adapter.getModel(selectedPosition) as? DirectoryItemModel)?.selected = false
            }
            model.selected = true
            if (selectedPosition >= 0) {
                adapter.notifyItemChanged(selectedPosition, 0)
            }
            selectedPosition = position
            dirName = model.directory.name
            dirNameView?.text = dirName
            adapter.notifyItemChanged(selectedPosition, 0)
            // Passes the model's own position field rather than the adapter position kept in
            // selectedPosition.
            listener?.onDirectorySelected(model.position, model.directory)
        }
    }
}
