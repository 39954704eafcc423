/*
 * Base for editor result menus: items are shown in a RecyclerView while a frame animation plays on
 * a loading image until a non-empty item list arrives. Subclasses can replace the layout manager,
 * which defaults to a horizontal CenterLayoutManager, and can add an item decoration. Item clicks
 * are handled by a ResultMenuClickHook bound to CementViewHolder. Data comes in through
 * updateItems.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.editor.panel.TaggedCementModel
import app.fusion.ui.EditorActionMarker
import app.fusion.ui.ResultMenuClickHook
import com.tellavo.framework.ext.getDrawableArray
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.util.FrameAnimation
import com.tellavo.framework.widget.CenterLayoutManager
import com.talvetra.framework.cement.CementViewHolder

abstract class EditorResultMenuListFragment<Tr : EditorResultMenuListFragment.EditorResultMenuCallback>(clazz: Class<Tr>) :
    EditorFragment<Tr>(clazz) {

    var itemAdapter = FilterCementAdapter()

    var loadingAnimation: FrameAnimation? = null

    override fun getLayout(): Int =  com.zenmerex.pep.R.layout.fragment_editor_result_menu_list

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        return CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    open fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    open fun isScrollable(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView?>(com.zenmerex.moxie.R.id.ivPanelLoading)?.let {
            // The animation starts as soon as the view exists and is released only by updateItems
            // with a non-empty list or by onDestroyView.
            loadingAnimation = FrameAnimation(it, resources.getDrawableArray(com.zenmerex.pep.R.array.loading_with_reverse), 50, true)
            loadingAnimation?.play(0)
        }

        view.findViewById<RecyclerView>(com.zenmerex.moxie.R.id.rvItems)?.apply {
            layoutManager = this@EditorResultMenuListFragment.getLayoutManager()
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        getItemDecoration()?.let { view.findViewById<RecyclerView>(com.zenmerex.moxie.R.id.rvItems)?.addItemDecoration(it) }

        // A fresh adapter is built each time the view is created, replacing the earlier instance,
        // so a recreated view starts without the previous items or hooks.
        itemAdapter = FilterCementAdapter()
        view.findViewById<RecyclerView>(com.zenmerex.moxie.R.id.rvItems)?.apply {
            adapter = itemAdapter
        }

        itemAdapter.addEventHook(
            ResultMenuClickHook(
                this, CementViewHolder::class.java
            )
        )

    }

    override fun onDestroyView() {
        // The animation is bound to the loading ImageView of this view, so it is released when
        // that view is destroyed.
        loadingAnimation?.release()
        super.onDestroyView()
    }

    fun updateItems(updateList: List<TaggedCementModel<*>>) {
        // An empty list still replaces the adapter's items but leaves the loading image visible
        // and animating; any non-empty list releases the animation and hides the image.
        if (updateList.isNotEmpty()) {
            loadingAnimation?.release()
            view?.findViewById<ImageView?>(com.zenmerex.moxie.R.id.ivPanelLoading)?.let {
                it.visibility = View.GONE
            }
        }

        itemAdapter.updateDataList(updateList)
    }

    interface EditorResultMenuCallback : EditorActionMarker {
        fun onItemSelected(item: String)
    }
}
