/*
 * Inflates a panel layout into this FrameLayout and binds its title, content areas, template
 * container and a horizontal category list. Every handler created here receives the panel itself:
 * the template container gets a 200 ms debounced click listener, the title gets a
 * TitleClickListener, and category selection from BeautyCategoryAdapter goes through a
 * CategorySelectHandler.
 */
package com.zenmerex.moxie.fusion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellavo.framework.recyclerView.LinearItemDecoration
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.fusion.adapter.BeautyCategoryAdapter
import com.zenmerex.moxie.fusion.bean.BeautyItem
import com.zenmerex.moxie.fusion.listener.CategorySelectHandler
import com.zenmerex.moxie.fusion.listener.ClickDebounceListener
import com.zenmerex.moxie.fusion.listener.TitleClickListener
import com.zenmerex.pep.R

class BeautyTargetPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, val customTag: String? = null, layoutId: Int = R.layout.view_beauty_fusion_panel) :
    FrameLayout(context, attrs, defStyle) {

  private val majorContent: ViewGroup
  private val subContent: ViewGroup
  private val titleView: TextView
  private var loadMoreRecyclerView: LoadMoreRecyclerView? = null
  private val categoryRecyclerView: RecyclerView
  private val templateContainer: ViewGroup
  private val categoryAdapter: BeautyCategoryAdapter
  private var targetTag: String? = null
  private var sourceTag: String? = null

  private val recyclerViewsByCategory = hashMapOf<String, RecyclerView>()

  interface PanelListener {
    fun onItemSelected(targetTag: String, sourceTag: String)

    fun onCancel()
  }

  var checkedItem: BeautyItem? = null

  // The listener is not kept: the getter always returns null and the setter ignores its value.
  var panelListener: PanelListener?
    get() = null
    set(value) {}

  init {
    // attachToRoot is true, so the layout's root is added under this panel and the findViewById
    // calls below search it.
    LayoutInflater.from(context).inflate(layoutId, this, true)
    majorContent = findViewById(R.id.majorContent)
    subContent = findViewById(R.id.subContent)
    titleView = findViewById(R.id.tvTitle)
    val subRvContainer: FrameLayout = findViewById(R.id.subRvContainer)
    categoryRecyclerView = findViewById(R.id.beautyCategoryRv)
    val beautyRvContainer: FrameLayout = findViewById(R.id.beautyRvContainer)
    templateContainer = findViewById(R.id.llTemplate)
    // Clicks closer together than 200 ms are filtered by the listener, which is handed this panel.
    templateContainer.setOnClickListener(ClickDebounceListener(this, 200L))
    categoryRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    titleView.setOnClickListener(TitleClickListener(this))

    // 4 dp is converted to pixels for the gap between category items.
    categoryRecyclerView.addItemDecoration(LinearItemDecoration(UIUtil.dip2px(4f), 0))

    categoryAdapter = BeautyCategoryAdapter(CategorySelectHandler(this))
    categoryRecyclerView.adapter = categoryAdapter
  }

}
