/*
 * Drives an image search screen with a search box, keyword history shown as tappable tags, a
 * two-column grid of guess suggestions, and a two-column result list filled by
 * ImageSearchPresenterImpl. The typed search action, history tags, hot tags, guess items and the
 * initial keyword from the arguments all go through search(). search() logs a statistic, moves the
 * keyword to the front of historyList and its tag row, switches the layout to results and asks the
 * presenter to refresh. historyList is read from KV in onActivityCreated and written back, capped
 * at ten, in onDestroy. Delayed main-thread runnables carry string tags so onPause and scrolling
 * can cancel them.
 */
package com.zenmerex.moxie.search.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fusion.clip.StatisticEvent
import app.fusion.clip.Statistics
import app.home.clip.expose.ClipExposeReporter
import app.search.view.SearchContract
import app.search.ui.ClearHistoryClickListener
import app.search.ui.CloseClickListener
import app.search.ui.HotTagListener
import app.search.ui.WebSearchGuessClickHook
import app.search.ui.WebSearchItemListener
import app.search.ui.WebSearchResultClickHook
import app.search.ui.WebSearchTextWatcher
import com.tellavo.framework.base.BaseListFragment
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.ColorUtils
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.FlowTagLayout
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.R
import com.zenmerex.moxie.search.adapter.SearchGuessItemModel
import com.zenmerex.moxie.search.bean.SearchGuessInfo
import com.zenmerex.moxie.search.bean.SearchTagInfo
import com.zenmerex.moxie.search.presenter.ImageSearchPresenterImpl
import com.mm.mmutil.task.MomoMainThreadExecutor

class ImageWebSearchFragment : BaseListFragment<ImageSearchPresenterImpl>(), SearchContract,
    HotTagListener {
    companion object {
        fun newInstance(
            keyWord: String?,
            searchType: String?,
            fromSource: String,
        ): ImageWebSearchFragment {
            // The bundle keys here must match the ones initView reads back; a null keyWord or
            // searchType is stored as-is and read back as null.
            val bundle = Bundle()
            bundle.putString("key_word", keyWord)
            bundle.putString("search_type", searchType)
            bundle.putString("from_source", fromSource)
            val searchFragment = ImageWebSearchFragment()
            searchFragment.arguments = bundle
            return searchFragment
        }
    }

    /**
     * Initial keyword from the arguments. showGuessWords may widen it to a matching guess, and a
     * typed search sets it to null.
     */
    var keyWord: String? = null
    /**
     * Set in onActivityCreated from whether saved state exists; initData reads it to skip the
     * first presenter.loadByType on a restored instance.
     */
    private var isRestored = false
    /**
     * Past keywords, newest first; search() keeps the history tag views in the same order so a
     * keyword's index also locates its tag.
     */
    internal var historyList = mutableListOf<String>()

    /**
     * Keyword of the latest search, passed to the exposure report in scheduleStatistic.
     */
    var searchWord = ""
    private var searchType = ""
    private var fromSource = ""

    var itemListener: WebSearchItemListener? = null

    private val guessAdapter by lazy {
        SimpleCementAdapter()
    }

    /**
     * Result grid uses two columns, matching the two-column guess grid built in onActivityCreated.
     */
    override fun getColsNum(): Int {
        return 2
    }

    /**
     * Returning false means the list loads only when search() calls refresh().
     */
    override fun isAutoRefresh(): Boolean {
        return false
    }

    override fun getLastItemId(): String {
        return ""
    }

    override fun getEmptyIcon(): Int {
        return com.zenmerex.pep.R.drawable.ic_make_up_empty
    }

    override fun getTip(): String {
        return "没有相关妆容"
    }

    override fun getSubTip(): String {
        return "可尝试换个关键字"
    }

    override fun getLayout(): Int {
        return com.zenmerex.pep.R.layout.fragment_image_web_search
    }

    /**
     * A parent fragment takes priority. If a parent exists but is not a WebSearchItemListener, the
     * activity is never checked and itemListener stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment != null) {
            if (parentFragment is WebSearchItemListener)
                itemListener = parentFragment as WebSearchItemListener
        } else {
            if (context is WebSearchItemListener)
                itemListener = context
        }
    }

    override fun initView(contentView: View) {
        // Arguments are read before super.initView so the fields already hold their values when
        // the base setup runs; missing type or source becomes an empty string.
        searchType = arguments?.getString("search_type") ?: ""
        keyWord = arguments?.getString("key_word")
        fromSource = arguments?.getString("from_source") ?: ""
        super.initView(contentView)
        getAdapter().setLoadMoreModel(LoadMoreItemModel(-1, UIUtil.dip2px(56f)))
        // Pull-to-refresh is turned off, so new results come only from a search.
        getRefreshLayout()?.isEnabled = false
    }

    override fun initData() {
        super.initData()
        requireView().findViewById<EditText>(R.id.editTextSearch)
            .addTextChangedListener(WebSearchTextWatcher(this))
        // The search IME action trims the text and ignores blank input. Clearing keyWord first
        // stops a later showGuessWords call from overwriting the box with the initial keyword.
        // Returning false lets the default editor handling go on.
        requireView().findViewById<EditText>(R.id.editTextSearch)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val search =
                        requireView().findViewById<EditText>(R.id.editTextSearch).text.toString().trim()
                    if (!TextUtils.isEmpty(search)) {
                        keyWord = null
                        search(search, 1)
                    }
                }
                false
            }

        // Clearing the text leaves any follow-up to the text watcher added above.
        requireView().findViewById<ImageView>(R.id.ivClear)
            .setOnClickListener {
                requireView().findViewById<EditText>(R.id.editTextSearch).setText("")
            }
        if (!isRestored) {
            presenter.loadByType(searchType)
        }
    }

    override fun initPresenter(): ImageSearchPresenterImpl {
        return ImageSearchPresenterImpl(this, lifecycle)
    }

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        adapter.addEventHook(
            WebSearchResultClickHook(
                this,
                CementViewHolder::class.java
            )
        )
    }

    private fun addGuessClickHook() {
        guessAdapter.addEventHook(
            WebSearchGuessClickHook(
                this,
                CementViewHolder::class.java
            )
        )
    }

    /**
     * isRestored is set before super.onActivityCreated so anything the base class runs from there
     * already sees it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        isRestored = savedInstanceState != null
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.llSearchLayout)
            .setBackground(
                ShapeBackgroundUtil.getRoundCornerDrawable(
                    UIUtil.dip2px(12f),
                    Color.parseColor("#F6F6F6")
                )
            )

        // Splitting an empty stored string gives one empty element, not an empty list. That is why
        // the raw string is checked as well, and why empty words are skipped when tags are built.
        val historyKeys = KV.getAppString("image_search_history", "")!!
        historyList = historyKeys.split(",").toMutableList()

        if (!TextUtils.isEmpty(historyKeys) && historyList.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.historyLayout).visibility = View.VISIBLE
            val flowTagLayout = requireView().findViewById<FlowTagLayout>(R.id.historyFlowTag)
            flowTagLayout.removeAllViews()
            // At most two rows of history tags are laid out.
            flowTagLayout.setMaxLine(2)
            for (word in historyList) {
                if (!TextUtils.isEmpty(word)) {
                    flowTagLayout.addView(createTagView(word, false, ""))
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.historyLayout).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tvClearHistory)
            .setOnClickListener(ClearHistoryClickListener(this))

        requireView().findViewById<ImageView>(R.id.ivCancel).setOnClickListener(
            CloseClickListener(this)
        )

        // With an initial keyword the search starts at once with show type 1. Otherwise focus and
        // the keyboard come after 500 ms, under a tag that onPause cancels.
        if (!TextUtils.isEmpty(keyWord)) {
            search(keyWord!!, 1)
        } else {
            MomoMainThreadExecutor.postDelayed("showSoftKeyboard", {
                requireView().findViewById<EditText>(R.id.editTextSearch).requestFocus()
                UIUtil.showKeyboard(requireActivity(), requireView().findViewById(R.id.editTextSearch))
            }, 500)
        }

        // Debounced exposure: once scrolling goes idle a report is scheduled one second later, and
        // any new scroll state cancels the pending report.
        getRecyclerView()!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleStatistic()
                } else {
                    MomoMainThreadExecutor.cancelAllRunnables("statistic_task_tag")
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rvGuessIdea).layoutManager =
            GridLayoutManager(
                requireContext(),
                2,
                RecyclerView.VERTICAL,
                false
            )

        addGuessClickHook()
        requireView().findViewById<RecyclerView>(R.id.rvGuessIdea).adapter = guessAdapter
    }

    /**
     * show_type is passed through to the presenter. Typed and initial searches send 1; hot tags,
     * guesses and history tags send 2.
     */
    fun search(keyword: String, show_type: Int) {
        this.searchWord = keyword
        Statistics.trackStatisticEvent(
            StatisticEvent(
                "image_search", mapOf(
                    Pair("keyword", keyword),
                    Pair("source", fromSource)
                ), false
            )
        )
        UIUtil.hideKeyboard(requireActivity())
        // Example: history [a, b, c] and a search for b removes b and its tag at index 1, then
        // re-inserts both at index 0, giving [b, a, c]. The childCount check covers a tag row
        // shorter than the list.
        if (historyList.contains(keyword)) {
            val oldIndex = historyList.indexOf(keyword)
            historyList.remove(keyword)
            if (oldIndex >= 0) {
                val flowLayout = requireView().findViewById<FlowTagLayout>(R.id.historyFlowTag)
                if (oldIndex < flowLayout.childCount) {
                    flowLayout.removeViewAt(oldIndex)
                }
            }
        }
        historyList.add(0, keyword)
        requireView().findViewById<FlowTagLayout>(R.id.historyFlowTag)
            .addView(createTagView(keyword, false, ""), 0)
        // Results become visible while the history and hot-tag sections are hidden;
        // clearSearchResult shows those sections again.
        requireView().findViewById<View>(R.id.searchResultLayout).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.historyLayout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.tagLayout).visibility = View.GONE
        presenter.setSearchKeyword(keyword, show_type)
        refresh()
    }

    override fun onPause() {
        MomoMainThreadExecutor.cancelAllRunnables("showSoftKeyboard")
        MomoMainThreadExecutor.cancelAllRunnables("statistic_task_tag")
        super.onPause()
    }

    /**
     * Only the first ten entries, newest first, are saved, comma-joined. For example, twelve
     * entries keep indexes 0 to 9. An empty list stores an empty string.
     */
    override fun onDestroy() {
        if (historyList.isNotEmpty()) {
            if (historyList.size > 10) {
                KV.saveAppValue(
                    "image_search_history",
                    historyList.subList(0, 10).joinToString(",")
                )
            } else {
                KV.saveAppValue("image_search_history", historyList.joinToString(","))
            }
        } else {
            KV.saveAppValue("image_search_history", "")
        }
        super.onDestroy()
    }

    /**
     * Builds one rounded tag TextView for the history row. Every call in this class passes isFirst
     * false, so history taps search with show type 2.
     */
    private fun createTagView(text: String, isFirst: Boolean, bgColor: String): View {
        val tv = TextView(context)
        tv.apply {
            setTextColor(UIUtil.getColor(com.zenmerex.pep.R.color.text_title_level_1))
            gravity = Gravity.CENTER
            setText(text)
            // This later setTextColor is the one that takes effect on the tag.
            setTextColor(UIUtil.getColor(com.zenmerex.pep.R.color.text_color_primary))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtil.dip2px(14f).toFloat())
            val paddingH = UIUtil.dip2px(16f)
            val paddingV = UIUtil.dip2px(8f)
            setPadding(paddingH, paddingV, paddingH, paddingV)
            // An empty bgColor uses the light grey directly; otherwise parseAllColor falls back to
            // the same grey when the string cannot be parsed.
            val color = if (TextUtils.isEmpty(bgColor)) {
                Color.parseColor("#F2F2F2")
            } else {
                ColorUtils.parseAllColor(bgColor, Color.parseColor("#F2F2F2"))
            }
            background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(8f), color)
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
            val tagMargin = UIUtil.dip2px(4f)
            params.setMargins(
                tagMargin,
                tagMargin,
                tagMargin, tagMargin
            )
            layoutParams = params
            // The tap puts the tag text in the box with the cursor at its end, then searches for
            // it.
            setOnClickListener {
                requireView().findViewById<EditText>(R.id.editTextSearch)
                    .setText(this.text.toString())
                requireView().findViewById<EditText>(R.id.editTextSearch)
                    .setSelection(this.text.toString().length)
                search(this.text.toString(), if (isFirst) {
                    1
                } else {
                    2
                })
            }
        }
        return tv
    }

    /**
     * Hot-tag taps fill the box, place the cursor at the end and search with show type 2.
     */
    override fun onTagSelected(target: SearchTagInfo.Word) {
        requireView().findViewById<EditText>(R.id.editTextSearch).setText(target.word)
        requireView().findViewById<EditText>(R.id.editTextSearch)
            .setSelection(target.word.length)
        search(target.word, 2)
    }

    /**
     * Called from WebSearchGuessClickHook; a guess tap behaves like a hot-tag tap.
     */
    fun onGuessSelected(target: SearchGuessInfo) {
        requireView().findViewById<EditText>(R.id.editTextSearch).setText(target.word)
        requireView().findViewById<EditText>(R.id.editTextSearch).setSelection(target.word.length)
        search(target.word, 2)
    }

    /**
     * Any guess containing keyWord replaces it, so the last match wins. Example: keyWord "lip"
     * with guesses "lip gloss" then "matte lip" ends as "matte lip". An empty list leaves both the
     * grid and the box unchanged.
     */
    override fun showGuessWords(guessList: List<SearchGuessInfo>) {
        if (!guessList.isNullOrEmpty()) {
            for (item in guessList) {
                if (!TextUtils.isEmpty(keyWord) && item.word.contains(keyWord!!)) {
                    keyWord = item.word
                }
            }
            guessAdapter.updateDataList(guessList.map {
                SearchGuessItemModel(it)
            })
            if (!TextUtils.isEmpty(keyWord)) {
                requireView().findViewById<EditText>(R.id.editTextSearch).setText(keyWord)
                // the box's watcher has cleared keyWord on setText
                requireView().findViewById<EditText>(R.id.editTextSearch)
                    .setSelection(requireView().findViewById<EditText>(R.id.editTextSearch).length())
            }
        }
    }

    /**
     * On refresh the list jumps back to the top so new results start at position 0, and every
     * batch schedules an exposure report.
     */
    override fun onGetList(dataList: List<out CementModel<*>>, isRefresh: Boolean, hasMore: Boolean) {
        super.onGetList(dataList, isRefresh, hasMore)
        if (isRefresh) {
            getRecyclerView()?.layoutManager?.scrollToPosition(0)
        }
        scheduleStatistic()
    }

    /**
     * Cancelling before posting keeps at most one pending report; the report runs one second after
     * the last call unless scrolling cancels it.
     */
    private fun scheduleStatistic() {
        if (getRecyclerView() == null) {
            return
        }
        MomoMainThreadExecutor.cancelAllRunnables("statistic_task_tag")
        MomoMainThreadExecutor.postDelayed("statistic_task_tag", {
            ClipExposeReporter.reportExpose(
                getRecyclerView()!!.layoutManager,
                getAdapter(), "1", Statistics.PageSource.SEARCH.desc, searchWord
            )
        }, 1000)
    }

    /**
     * Pending exposure reports are dropped and results removed at once. The result and tag layouts
     * switch after 100 ms, while history visibility changes immediately.
     */
    fun clearSearchResult() {
        MomoMainThreadExecutor.cancelAllRunnables("statistic_task_tag")
        adapter.removeAllModels()
        MomoMainThreadExecutor.postDelayed("hide_result_view", {
            requireView().findViewById<View>(R.id.searchResultLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.tagLayout).visibility = View.VISIBLE
        }, 100)
        if (historyList.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.historyLayout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.historyLayout).visibility = View.GONE
        }
    }

    /**
     * When results are showing, back clears the search text and returns true to consume the press;
     * otherwise false lets the host handle it.
     */
    override fun onBackPressed(): Boolean {
        if (requireView().findViewById<View>(R.id.searchResultLayout).visibility == View.VISIBLE) {
            requireView().findViewById<EditText>(R.id.editTextSearch).setText("")
            return true
        }
        return false
    }
}
