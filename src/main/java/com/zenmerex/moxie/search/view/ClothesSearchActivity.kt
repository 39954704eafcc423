/*
 * Runs a clothes search screen where typing a keyword or tapping a history or hot-word tag goes
 * through performSearch. performSearch moves the keyword to the front of historyWords and of the
 * history tag row, swaps the tag panel for the result panel, and either adds a
 * BaseClipListFragment or hands the new keyword to the existing one. historyWords is read from KV
 * as one comma-joined string in initData and written back, capped at ten entries, in onDestroy.
 * The result fragment reports totals through onListCountChanged, and closeSearchResult removes it
 * and brings the tags back.
 */
package com.zenmerex.moxie.search.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.core.view.isVisible

import app.fusion.clip.Statistics
import app.search.view.HotWordView
import app.search.ui.ClothesHistoryClearClick
import app.search.ui.ClothesSearchBackClick
import app.search.ui.ClothesSearchTextWatcher

import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.ColorUtils
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.view.BaseClipListFragment
import com.zenmerex.moxie.search.bean.HotWord
import com.zenmerex.moxie.search.presenter.ClotherSearchPresenter
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor

import kotlinx.android.synthetic.main.activity_search_clothes.*

class ClothesSearchActivity : BaseActivity(), BaseClipListFragment.OnListCountListener, HotWordView {


    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, ClothesSearchActivity::class.java))
        }
    }

    // Only the IME search action with a non-blank trimmed keyword starts a search; both branches
    // return false, so the event is never marked as consumed here.
    private val onEditorActionListener =
        TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = editTextSearch.text.toString().trim()
                if (!TextUtils.isEmpty(keyword)) {
                    performSearch(keyword)
                    UIUtil.hideKeyboard(this)
                }
                return@OnEditorActionListener false
            } else {
                return@OnEditorActionListener false
            }
        }
    // Null until the first search and again after closeSearchResult; it decides whether
    // performSearch creates a fragment or reuses one, and whether onListCountChanged shows a
    // count.
    private var searchFragment: BaseClipListFragment? = null
    private val presenter = ClotherSearchPresenter(lifecycle, this)

    private fun performSearch(keyword: String) {
        UIUtil.hideKeyboard(this)
        //更新历史数据
        if (historyWords.contains(keyword)) {
            // The tag row is treated as mirroring historyWords position by position, so the old
            // keyword's index is used to drop its tag view; the bounds check skips that removal
            // when the row has fewer children than the index.
            val index = historyWords.indexOf(keyword)
            historyWords.remove(keyword)
            if (index >= 0 && index < historyFlowTag.childCount) {
                historyFlowTag.removeViewAt(index)
            }
        }
        //更新历史数据UI
        historyWords.add(0, keyword)
        historyFlowTag.addView(createTagView(keyword, ""), 0)
        //开始搜索
        resultLayout.isVisible = true
        tagLayout.isVisible = false
        // The first search builds the query map with that keyword and adds the fragment to
        // flContain; later searches only pass the new keyword through applyKeyword.
        if (searchFragment == null) {
            val params = ClipListParams(
                url = "/v1/app/search/query",
                params = hashMapOf("type" to "2", "keyword" to keyword),
                emptyDes = getString(R.string.search_empty_title),
                type = 2,
                source = "search",
            )
            searchFragment = BaseClipListFragment.newInstance(params, Statistics.PageSource.SEARCH)
            supportFragmentManager.beginTransaction().add(R.id.flContain, searchFragment!!)
                .commitAllowingStateLoss()
        } else {
            searchFragment!!.applyKeyword(keyword)
        }
    }

    // Drops the result list and returns to the history / hot word tags
    internal fun closeSearchResult() {
        searchFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        // Clearing the reference makes the next performSearch build a fresh fragment, and history
        // visibility is rechecked because searches may have added the first entries.
        searchFragment = null
        resultLayout.isVisible = false
        tagLayout.isVisible = true
        if (historyWords.isEmpty()) {
            hideHistory()
        } else {
            showHistory()
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.activity_search_clothes
    }


    override fun initData() {
        // Splitting an empty stored string gives one empty entry, e.g. "" becomes [""], which is
        // not an empty list, so the joined-string check is what hides history in that case; blank
        // items are also skipped when building tags.
        historyWords =
            KV.getAppString("clother_search_history", "")!!.split(",")
                .toMutableList()
        if (TextUtils.isEmpty(historyWords.joinToString(","))
            || historyWords.isEmpty()
        ) {
            hideHistory()
        } else {
            showHistory()
            historyFlowTag.removeAllViews()
            historyFlowTag.setMaxLine(2)
            for (item in historyWords) {
                if (!TextUtils.isEmpty(item)) {
                    historyFlowTag.addView(createTagView(item, ""))
                }
            }
        }
        presenter.loadClothes()
    }

    override fun initEvent() {
        editTextSearch.addTextChangedListener(ClothesSearchTextWatcher(this))
        editTextSearch.setOnEditorActionListener(onEditorActionListener)
        ivClear.setOnClickListener(::onClearButtonClick)
        ivCancel.setOnClickListener(ClothesSearchBackClick(this))
        tvClearHistory.setOnClickListener(ClothesHistoryClearClick(this))
    }

    private fun onClearButtonClick(v: View) {
        editTextSearch.setText("")
    }

    // Shared by history and hot-word tags: it copies the tag text into the box, puts the cursor at
    // its end and searches, which also moves the word to the front of history.
    private fun onHistoryTagClick(view: TextView, v: View) {
        editTextSearch.setText(view.text.toString())
        editTextSearch.setSelection(view.text.toString().length)
        performSearch(view.text.toString())
    }


    override fun initView() {
        llSearchLayout.background = ShapeBackgroundUtil.getRoundCornerDrawable(
            UIUtil.dip2px(12f),
            Color.parseColor("#F6F6F6")
        )
        // The keyboard request waits 500 ms under the tag "showSoftKeyboard", which onPause
        // cancels, so a pending request is dropped if the screen is paused first.
        MomoMainThreadExecutor.postDelayed("showSoftKeyboard", {
            requestSearchFocus()
        }, 500L)
    }

    private fun requestSearchFocus() {
        editTextSearch.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editTextSearch, 0)
    }

    override fun onDestroy() {
        // Only the first ten entries are saved, and these are the newest because searches insert
        // at index 0; e.g. 12 words keep indices 0 to 9. An empty list saves an empty string,
        // which initData treats as no history.
        if (historyWords.isNotEmpty()) {
            if (historyWords.size > 10) {
                KV.saveAppValue(
                    "clother_search_history",
                    historyWords.subList(0, 10).joinToString(",")
                )
            } else {
                KV.saveAppValue(
                    "clother_search_history",
                    historyWords.joinToString(",")
                )
            }
        } else {
            KV.saveAppValue("clother_search_history", "")
        }
        UIUtil.hideKeyboard(this)
        super.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        MomoMainThreadExecutor.cancelAllRunnables("showSoftKeyboard")
    }

    internal var historyWords = mutableListOf<String>()

    override fun onListCountChanged(count: Int, keyword: String) {
        if (searchFragment == null) {
            tvClipCount.isVisible = false
        } else {
            // A missing fragment or a count of zero or less hides the label; otherwise a count
            // such as 25 is formatted into search_all_count.
            if (count <= 0) {
                tvClipCount.isVisible = false
            } else {
                tvClipCount.isVisible = true
                tvClipCount.text =
                    getString(R.string.search_all_count, count)
            }
        }
    }

    internal fun hideHistory() {
        historyTitleLayout.isVisible = false
        historyFlowTag.isVisible = false
    }

    private fun showHistory() {
        historyTitleLayout.isVisible = true
        historyFlowTag.isVisible = true
    }

    // Builds one bold, centered, rounded tag for either list. The text size is 14dp converted to
    // pixels and set in px, so it does not follow the system font scale. An empty color uses
    // #F2F2F2, and otherwise that value is passed to parseAllColor as its fallback.
    private fun createTagView(keyword: String, color: String): View {
        val item = TextView(this)
        item.typeface = Typeface.DEFAULT_BOLD
        item.gravity = Gravity.CENTER
        item.text = keyword
        item.setTextColor(UIUtil.getColor(R.color.text_color_primary))
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtil.dip2px(14f).toFloat())
        val px = UIUtil.dip2px(16f)
        val py = UIUtil.dip2px(8f)
        val margin = UIUtil.dip2px(4f)
        item.setPadding(px, py, px, py)
        val pecolor = if (TextUtils.isEmpty(color)) {
            Color.parseColor("#F2F2F2")
        } else {
            ColorUtils.parseAllColor(color, Color.parseColor("#F2F2F2"))
        }
        item.background =
            ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(8f), pecolor)
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
        )
        params.setMargins(margin, margin, margin, margin)
        item.layoutParams = params
        item.setOnClickListener {
            onHistoryTagClick(item, it)
        }
        return item
    }

    // Tags are appended to hotSearchFlowTag without clearing it first, and the title is hidden
    // when the list is empty.
    override fun showHotWords(list: List<HotWord>) {
        if (list.isNullOrEmpty()) {
            tvHotWordTitle.isVisible = false
        } else {
            tvHotWordTitle.isVisible = true
        }
        //热词
        list?.forEach {
            hotSearchFlowTag.addView(createTagView(it.word, it.color))
        }
    }

}
