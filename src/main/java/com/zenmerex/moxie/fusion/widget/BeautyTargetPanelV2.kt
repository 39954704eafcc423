/*
 * Shows beauty targets grouped by category: a horizontal category strip above, and in
 * itemContainer one RecyclerView per category, of which only the selected one is visible.
 * setCategories builds every list and records it in recyclerViewsByCategory by categoryId;
 * selectCategory, showCategory and updateCategoryItems look lists up there, so they act only after
 * setCategories has run. Selection lives in checkedItem plus each item's isSel flag, and checkItem
 * walks every list to move it. Paging categories request data through panelListener.onLoadMore,
 * and updateCategoryItems delivers the page and ends the loading state.
 */
package com.zenmerex.moxie.fusion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LinearItemDecoration
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.beautypanel.model.ViewHolder
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.eventhook.EventHook
import com.zenmerex.moxie.fusion.adapter.BeautyCategoryAdapter
import com.zenmerex.moxie.fusion.bean.BeautyPanelTargetCategory
import com.zenmerex.moxie.fusion.bean.BeautyTarget
import com.zenmerex.moxie.fusion.listener.DebouncedItemClickListener
import com.zenmerex.moxie.fusion.listener.ItemLongClickListener
import com.zenmerex.pep.R

class BeautyTargetPanelV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

  /**
   * Within this class only onLoadMore and onCategoryShown are invoked.
   */
  interface TargetPanelListener {
    fun onItemChecked(categoryId: String, target: BeautyTarget)
    fun onCategoryItemChecked(category: BeautyPanelTargetCategory, target: BeautyTarget)
    fun onItemLongClicked(categoryId: String, target: BeautyTarget)
    fun onLoadMore(categoryId: String)
    fun onCategoryShown(categoryId: String)
    fun onCategoryRefresh(categoryId: String)
  }

  private val categoryRecyclerView: RecyclerView
  private val itemContainer: FrameLayout
  private val categoryAdapter: BeautyCategoryAdapter

  /**
   * Rebuilt by setCategories; a repeated categoryId replaces the earlier map entry while both
   * lists stay in itemContainer.
   */
  private val recyclerViewsByCategory = hashMapOf<String, RecyclerView>()

  /**
   * While null, the first BeautyTarget of beauty type 258 met by setCategories or
   * updateCategoryItems becomes the checked item.
   */
  var checkedItem: BeautyTarget? = null

  var checkedCategory: BeautyPanelTargetCategory? = null

  var panelListener: TargetPanelListener? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.layout_panel_beauty_target, this, true)
    categoryRecyclerView = findViewById(R.id.beautyCategoryRv)
    itemContainer = findViewById(R.id.beautyRvContainer)
    categoryRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    categoryRecyclerView.addItemDecoration(LinearItemDecoration(UIUtil.dip2px(4f), 0))
    categoryAdapter = BeautyCategoryAdapter(object : BeautyCategoryAdapter.CategorySelectCallback {
      override fun onCategorySelected(beautyCategory: BeautyPanelTargetCategory) {
        // The list whose key equals the chosen id becomes visible, every other goes GONE, and each
        // change is reported to VdsAgent.
        recyclerViewsByCategory.forEach {
          val show = it.key == beautyCategory.categoryId
          it.value.isVisible = show
          VdsAgent.onSetViewVisibility(it.value, if (show) View.VISIBLE else View.GONE)
        }
        checkedCategory = beautyCategory
        selectCategory(beautyCategory.categoryId)
      }

    })
    categoryRecyclerView.adapter = categoryAdapter
  }

  /**
   * Locks the panel, the list and each category's items, so it cannot interleave with
   * updateCategoryItems on the same panel.
   */
  @Synchronized
  fun setCategories(categoryList: List<BeautyPanelTargetCategory>, fixedCheckedCategoryId: String?, checkItem: BeautyTarget?) {
    // A null checkItem keeps the previous selection instead of clearing it.
    if (checkItem != null) {
      this.checkedItem = checkItem
    }
    // Clearing first stops repeated calls from stacking lists in the container.
    itemContainer.removeAllViews()
    recyclerViewsByCategory.clear()
    // Resolves to fixedCheckedCategoryId when given, else the first category's id, else null; e.g.
    // null with categories [A, B] gives A, and an empty list gives null, so no list is shown.
    val checkedCategoryId = fixedCheckedCategoryId ?: if (fixedCheckedCategoryId == null) {
      if (categoryList.isNotEmpty()) {
        categoryList[0].categoryId
      } else {
        null
      }
    } else {
      null
    }
    synchronized(categoryList) {
      categoryList.forEach { category ->
        val categoryId = category.categoryId
        synchronized(category.items) {
          category.items.forEach {
            // The item adopted here keeps its current isSel; each later item gets isSel from an
            // equals comparison with checkedItem.
            if (this.checkedItem == null && it is BeautyTarget && it.getBeautyType() == 258) {
              this.checkedItem = it
            } else {
              it.isSel = this.checkedItem == it
            }
          }
        }
        val view = createCategoryView(context, category)
        recyclerViewsByCategory[categoryId] = view
        itemContainer.addView(view)
        // If no category matches, every list stays hidden and checkedCategory keeps its old value.
        if (categoryId == checkedCategoryId) {
          view.isVisible = true
          VdsAgent.onSetViewVisibility(view, View.VISIBLE)
          checkedCategory = category
        } else {
          view.isVisible = false
          VdsAgent.onSetViewVisibility(view, View.GONE)
        }
      }
    }

    categoryAdapter.setData(categoryList, checkedCategoryId)
    // When the first category is chosen by default, selectCategory is not called, so neither
    // onLoadMore nor onCategoryShown fires here.
    if (fixedCheckedCategoryId != null) {
      selectCategory(fixedCheckedCategoryId)
    }
  }

  /**
   * Starts loading only for a LoadMoreRecyclerView whose FilterCementAdapter holds no models; an
   * unknown id or a plain RecyclerView skips to onCategoryShown, which fires on every call.
   */
  fun selectCategory(categoryId: String) {
    (recyclerViewsByCategory[categoryId] as? LoadMoreRecyclerView)?.apply recyclerView@{
      (adapter as? FilterCementAdapter)?.apply adapter@{
        if (this@adapter.getDataModels().size <= 0) {
          this@recyclerView.setLoadMoreStart()
          panelListener?.onLoadMore(categoryId)
        }
      }
    }
    panelListener?.onCategoryShown(categoryId)
  }

  /**
   * Attaches to each item view: a click goes to a 300 ms debounced listener, a long click to
   * ItemLongClickListener, and both receive this hook, which carries the category and the panel.
   */
  inner class CategoryEventHook(val category: BeautyPanelTargetCategory) : EventHook<ViewHolder>(ViewHolder::class.java) {
    override fun onBind(viewHolder: ViewHolder): View = viewHolder.itemView

    override fun onEvent(view: View, viewHolder: ViewHolder, adapter: CementAdapter) {
      view.setOnClickListener(DebouncedItemClickListener(this, viewHolder, adapter, 300L))
      view.setOnLongClickListener(ItemLongClickListener(this, viewHolder, adapter))
    }
  }

  @Synchronized
  fun updateCategoryItems(category: BeautyPanelTargetCategory) {
    // Returns silently when the category has no list or its adapter is not a FilterCementAdapter.
    val adapter = recyclerViewsByCategory[category.categoryId]?.adapter as? FilterCementAdapter ?: return
    synchronized(category.items) {
      // Uses the same checked-item rule as setCategories.
      category.items.forEach {
        if (checkedItem == null && it is BeautyTarget && it.getBeautyType() == 258) {
          checkedItem = it
        } else {
          it.isSel = checkedItem == it
        }
      }
      // The full list replaces the adapter's data; then any load-more spinner is stopped.
      adapter.updateDataList(category.items, category.hasMore)
      (recyclerViewsByCategory[category.categoryId] as? LoadMoreRecyclerView)?.setLoadMoreComplete()
    }
  }

  /**
   * Also moves the strip's highlight and runs selectCategory for the match; an unknown id hides
   * every list.
   */
  fun showCategory(categoryId: String) {
    recyclerViewsByCategory.forEach {
      val match = it.key == categoryId
      it.value.isVisible = match
      VdsAgent.onSetViewVisibility(it.value, if (match) View.VISIBLE else View.GONE)
      if (match) {
        categoryAdapter.select(it.key)
        selectCategory(it.key)
      }
    }
  }

  /**
   * Marks every BeautyTarget equal to item as selected, or with a null item every model of type
   * 258, clears all others, and returns the first match; e.g. item null with a type-258 model in
   * two lists selects both and returns the first list's one.
   */
  fun checkItem(item: BeautyTarget?, categoryId: String? = null): BeautyTarget? {
    var targetBeautyItem: BeautyTarget? = null
    val adapters = ArrayList<FilterCementAdapter>()
    for (childIndex in 0 until itemContainer.childCount) {
      // The cast relies on itemContainer holding only lists built by createCategoryView.
      val childAdapter = (itemContainer[childIndex] as RecyclerView).adapter
      if (childAdapter is FilterCementAdapter) {
        adapters.add(childAdapter)
      }
    }
    adapters.forEach {
      val dataModels = it.getDataModels()
      dataModels.forEachIndexed { index, model ->
        if (model is BeautyTarget) {
          if (item == model || (item == null && model.getBeautyType() == 258)) {
            if (targetBeautyItem == null) {
              targetBeautyItem = model
            }
            model.setSel(true)
            it.notifyItemChanged(index, 0)
            // Runs once per match, so several matches repeat showCategory and its listener calls.
            if (!categoryId.isNullOrEmpty()) {
              showCategory(categoryId)
            }

          } else {
            model.setSel(false)
            it.notifyItemChanged(index, 0)
          }
        }
      }

    }
    // Set to the argument even when nothing matched.
    checkedItem = item
    return targetBeautyItem
  }

  /**
   * pageBreak picks a LoadMoreRecyclerView whose load-more requests go to onLoadMore, otherwise a
   * plain RecyclerView; both fill the width at 100 dp high.
   */
  private fun createCategoryView(context: Context, category: BeautyPanelTargetCategory): RecyclerView {
    val categoryId = category.categoryId
    val dataList = category.items
    val pageBreak = category.pageBreak
    val hasMore = category.hasMore
    val loadMoreModel = category.loadMoreItem
    val recyclerView = if (pageBreak) {
      LoadMoreRecyclerView(context).apply {
        setOnLoadMoreListener(object : LoadMoreRecyclerView.OnLoadMoreListener {
          override fun loadMore() {
            panelListener?.onLoadMore(categoryId)
          }
        })
      }
    } else {
      RecyclerView(context)
    }
    recyclerView.apply {
      layoutParams = ViewGroup.LayoutParams(-1, UIUtil.dip2px(100f))
      // Smooth scrolls in this list center the target item.
      layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
      addItemDecoration(LinearItemDecoration(UIUtil.dip2px(4f), 0))
      setPadding(UIUtil.dip2px(16f), 0, UIUtil.dip2px(16f), 0)
      // Items scroll into the 16 dp side padding instead of being clipped at it.
      clipToPadding = false
      (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

      val beautyGraphAdapter = FilterCementAdapter()
      if (pageBreak) {
        // A category without its own load-more item gets a default LoadMoreItemModel.
        beautyGraphAdapter.setLoadMoreModel(loadMoreModel ?: LoadMoreItemModel())
      }
      beautyGraphAdapter.addEventHook(CategoryEventHook(category))
      beautyGraphAdapter.updateDataList(dataList, hasMore)
      (this as? LoadMoreRecyclerView)?.apply {
        // Puts the new list into its idle, not-loading state after the initial data.
        setLoadMoreComplete()
      }
      adapter = beautyGraphAdapter
    }
    return recyclerView
  }

}
