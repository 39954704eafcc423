/*
 * Hosts a group of editor panels: a horizontal category strip above a ViewPager2 whose pages come
 * from each category's content fragment provider. Subclasses supply the category list and the view
 * model. Switching goes through dispatchAction, which stores the action in the view model. The
 * observer on the current action then calls selectCategory, which moves the pager and the strip
 * highlight to the matching category. findPanel maps an action back to the page fragment at that
 * category's position.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.fusion.task.EditorAction
import app.fusion.ui.EditorActionMarker
import app.fusion.ui.FuncCategoryClickHook
import app.fusion.ui.FuncCategoryModel
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.zenmerex.moxie.fusion.presenter.EditorPanelGroupViewModel

abstract class EditorPanelGroupFragment<T : EditorActionMarker>(clazz: Class<T>) : EditorFragment<T>(clazz) {

    val categoryAdapter = FilterCementAdapter()

    /**
     * Makes dispatchAction set the pager's offscreen page limit only on its first call.
     */
    private var offscreenLimitSet = false

    private var pagerAdapter: FragmentStateAdapter? = null

    abstract fun getCategories() : List<FuncCategoryModel>

    abstract fun getViewModel(): EditorPanelGroupViewModel

    override fun getLayout(): Int =  com.zenmerex.pep.R.layout.fragment_editor_panel_group

    override fun initView(contentView: View) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(com.zenmerex.moxie.R.id.rvCategories).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = categoryAdapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        // findPanel and dispatchAction call getCategories again, and the position lookups in
        // findPanel match pages only if it returns the same actions in the same order as this
        // list.
        val categories = getCategories()
        view.findViewById<ViewPager2>(com.zenmerex.moxie.R.id.vpFragmentContainer).apply {
            // Swiping is disabled, so pages change only through setCurrentItem in selectCategory.
            isUserInputEnabled = false
            pagerAdapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                override fun createFragment(position: Int): Fragment {
                    return categories[position].contentFragmentProvider.createFragment()
                }

                override fun getItemCount(): Int {
                    return categories.size
                }
            }
        }.adapter = pagerAdapter

        categoryAdapter.updateDataList(categories)
        categoryAdapter.addEventHook(
            FuncCategoryClickHook(
                this,
                FuncCategoryHolder::class.java
            )
        )

        getViewModel().getCurrentAction().observe(viewLifecycleOwner) { selectedAction ->
            selectCategory(this, categories, selectedAction)
        }
    }


    override fun findPanel(action: EditorAction): EditorPanel<*>? {
        val actions = getCategories().map {  it.action }
        val actionIdx = actions.indexOf(action)
        // The index doubles as the page id. A category at index 2 is looked up under tag "f2",
        // which finds it only once the pager has created that page.
        if (actionIdx in 0..actions.size - 1) {
            // FragmentStateAdapter tags its pages as "f" + item id
            return childFragmentManager.findFragmentByTag("f$actionIdx") as? EditorPanel<*>
        } else {
            // 从子Fragment里面通过EditorAction找Fragment
            return childFragmentManager.findFragmentByTag(action.desc) as? EditorPanel<*>
        }
    }

    open fun dispatchAction(action: EditorAction) {
        if (!offscreenLimitSet) {
            val categories = getCategories()
            // Setting the limit to the category count lets the pager create and keep every page,
            // not just the visible one, so findPanel can reach any category's fragment.
            view?.findViewById<ViewPager2>(com.zenmerex.moxie.R.id.vpFragmentContainer)?.offscreenPageLimit = categories.size
            offscreenLimitSet = true
        }
        getViewModel().setCurrentAction(action)
    }

    companion object {

        private fun selectCategory(editorPanelGroupFragment: EditorPanelGroupFragment<*>, categories: List<FuncCategoryModel>, selectedAction: EditorAction) {
            val fragmentContainer = editorPanelGroupFragment.view!!.findViewById<ViewPager2>(com.zenmerex.moxie.R.id.vpFragmentContainer)
            val mIndex = fragmentContainer!!.currentItem
            // Returns early when the pager already shows the selected action, so repeated
            // emissions of the same action redraw nothing.
            if (categories[mIndex].action == selectedAction) {
                return
            }
            // indexOf gives -1 for an action that is not among the categories. In that case the
            // current category is still deselected, but the pager stays where it is.
            val newIndex = categories.map { it.action }.indexOf(selectedAction)
            if (mIndex in 0..categories.size - 1) {
                val mod = categories[mIndex]
                mod.selected = false
                editorPanelGroupFragment.categoryAdapter.notifyItemChanged(mIndex)
            }
            // The selected flags live on the category models themselves, and notifyItemChanged
            // makes the strip rebind those rows so it reads the new values.
            if (newIndex in 0..categories.size - 1) {
                editorPanelGroupFragment.view!!.findViewById<ViewPager2>(com.zenmerex.moxie.R.id.vpFragmentContainer)!!.setCurrentItem(newIndex, false)
                val mod = categories[newIndex]
                mod.selected = true
                editorPanelGroupFragment.categoryAdapter.notifyItemChanged(newIndex)
            }
        }
    }
}
