/*
 * Runs a search screen that shows recent search history and category tabs of clips before a
 * search, then matching users plus a keyword clip list after one. A search action on the keyboard
 * records the keyword, switches the layout through showSearchResult and rebuilds the history list,
 * while showUserSearchResult and showCategories fill the screen from delivered data. The flag
 * resultShown and the field clipListFragment are shared state: the first search adds the clip
 * fragment, later searches only re-apply the keyword, and resetSearch undoes both. Listeners
 * registered in initEvent and tagged keyboard runnables posted to the main thread are released in
 * onDestroy.
 */
package com.zenmerex.moxie.search.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import app.search.view.SearchGuessView
import app.search.ui.SearchClickHook
import app.search.ui.SearchHistoryClickHook
import app.search.ui.SearchTextWatcher
import app.fusion.clip.Statistics
import com.google.android.material.tabs.TabLayoutMediator
import ui.TabTextFormatListener
import app.clip.FollowListener
import app.clip.FollowNotifier
import app.usercenter.view.FollowView

import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.EmptyView
import com.tellavo.zao.account.AccountListener
import com.tellavo.zao.account.AccountManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.pep.R
import com.zenmerex.moxie.home.bean.Category
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.view.BaseClipListFragment
import com.zenmerex.moxie.home.view.ClipListFragment
import com.zenmerex.moxie.login.AccountUser
import com.zenmerex.moxie.search.adapter.SearchHistoryItemModel
import com.zenmerex.moxie.search.adapter.SearchMoreItemModel
import com.zenmerex.moxie.search.adapter.SearchUserItemModel
import com.zenmerex.moxie.search.presenter.SearchPresenterImpl
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo
import com.zenmerex.moxie.usercenter.presenter.FollowPresenterImpl
import com.mm.mmutil.task.MomoMainThreadExecutor
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity(), SearchGuessView, FollowView, AccountListener<AccountUser>, FollowListener{

    // True from the first showSearchResult until resetSearch; decides whether a search adds a
    // fragment or re-applies the keyword, and whether follow changes and logins touch the results.
    private var resultShown = false

    // Non-null only while results are shown; resetSearch removes the fragment and clears this.
    private var clipListFragment: SearchClipListFragment? = null

    // Full user list from the last showUserSearchResult, including users beyond the three rows
    // shown; onFollowChanged keeps its follow flags current.
    var resultUsers: List<UserProfileInfo>? = null
        private set

    // Built lazily from the view stub on the first empty result and reused afterwards.
    private var emptyView: EmptyView? = null

    val presenter = SearchPresenterImpl(this, lifecycle)

    // History rows; lateinit, so nothing may touch it before initView runs.
    private lateinit var adapter: SimpleCementAdapter

    private lateinit var resultUserAdapter:SimpleCementAdapter

    var followPresenter = FollowPresenterImpl(this,lifecycle)
        private set

    override fun getLayoutRes(): Int {
        return R.layout.activity_search
    }

    // Focus is requested first so the input method attaches to the search field; initView posts
    // this 500 ms after setup under the tag "showSoftKeyboard".
    fun showKeyboardDelayed(){
        editTextSearch.requestFocus()
        val imm : InputMethodManager = editTextSearch.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        imm . showSoftInput (
            editTextSearch,
            InputMethodManager.SHOW_FORCED
        )
    }

    // Posted under the tag "hideSoftKeyboard" so onDestroy can cancel it if the screen closes
    // within the delay.
    private fun hideKeyboardDelayed(){
        hideSoftKeyboard()
    }

    fun hideSoftKeyboard(){
        val imm : InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        imm . hideSoftInputFromWindow (
            editTextSearch.getWindowToken(),
            0
        )
    }

    override fun initData() {
        presenter.loadHotWords()
    }

    // The account and follow listeners added here must stay paired with the removals in onDestroy.
    override fun initEvent() {
        editTextSearch.addTextChangedListener(SearchTextWatcher(this))
        tvCancel.setOnClickListener {
            val imm : InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
            imm . hideSoftInputFromWindow (
                editTextSearch.getWindowToken(),
                0
            )

            // The keyboard is hidden before leaving so it does not stay over the previous screen.
            onBackPressed()
        }
        editTextSearch.setOnEditorActionListener { _, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                // Trimmed, so input made only of spaces starts no search.
                val keywords = editTextSearch.text.toString().trim()
                if(!TextUtils.isEmpty(keywords)){
                    UIUtil.hideKeyboard(this)
                    // History is recorded first so the showSearchHistory call below already
                    // includes this keyword.
                    presenter.addHistory(keywords)
                    showSearchResult()
                    showSearchHistory()
                }
            }
            // Returning false leaves the default editor action handling in place.
            false
        }
        ivClear.setOnClickListener {
            editTextSearch.setText("")
        }
        AccountManager.instance().addAccountListener(this)
        FollowNotifier.addListener(this)
    }

    override fun initView() {
        adapter = FilterCementAdapter()
        // A span count of 1 makes the grid a single-column list.
        rvHistory.layoutManager = GridLayoutManager(this,1)
        rvHistory.adapter = adapter
        adapter.addEventHook(SearchHistoryClickHook(this, CementViewHolder::class.java))

        resultUserAdapter = FilterCementAdapter()
        rvUserResult.layoutManager = GridLayoutManager(this,1)
        rvUserResult.adapter = resultUserAdapter
        resultUserAdapter.addEventHook(SearchClickHook(this, CementViewHolder::class.java))

        showSearchHistory()

        // Keyboard opening is delayed 500 ms and tagged so onDestroy can cancel it.
        MomoMainThreadExecutor.postDelayed(
            "showSoftKeyboard"
            , {this.showKeyboardDelayed()}
            ,500
        )
    }

    // Goes back through the dispatcher, then swaps the default transition for a fade.
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out)
    }

    override fun onPause() {
        super.onPause()
        hideSoftKeyboard()
    }

    // Only the first call after a reset changes the layout and adds the clip fragment; later calls
    // pass the trimmed keyword to the existing fragment and return.
    fun showSearchResult(){
        lineView.visibility = View.GONE
        if(resultShown){
            clipListFragment?.applyKeyword(editTextSearch.text.trim().toString())
            return
        }
        resultShown = true
        rvHistory.visibility = View.GONE
        lineView.visibility = View.GONE
        tabLayout.visibility = View.GONE
        viewPager.visibility = View.GONE
        tvResultCount.visibility = View.VISIBLE
        rvUserResult.visibility = View.VISIBLE
        var map = HashMap<String,String>()
        map.put("keyword",editTextSearch.text.trim().toString())
        // Unlike the category tabs, no request path is passed here; the keyword travels in the
        // params map under "keyword".
        clipListFragment = SearchClipListFragment.newInstance(
            ClipListParams(
                "",
                params = map,
                source = "search"
            ), Statistics.PageSource.SEARCH
        )
        // Committed synchronously so clipListFragment is attached before showUserSearchResult
        // hides or shows it; the state-loss variant still works after state is saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.resultLayout,clipListFragment!!)
            .commitNowAllowingStateLoss()

    }

    // Shows at most the first three entries from the presenter, e.g. five entries give rows for
    // indexes 0, 1 and 2; the divider shows only when history exists.
    fun showSearchHistory() {
        adapter.removeAllModels()
        val history = presenter.getHistory()
        if(history.isEmpty()){
            lineView.visibility = View.GONE
        }else {
            lineView.visibility = View.VISIBLE
            if(history.size > 3){
                for (i in 0..2){
                    adapter.addData(SearchHistoryItemModel(history[i]))
                }
            }else {
                for (item in history) {
                    adapter.addData(SearchHistoryItemModel(item))
                }
            }
        }
    }

    // Tagged runnables are cancelled so a pending keyboard call cannot run against a destroyed
    // screen; history is saved before teardown.
    override fun onDestroy() {
        MomoMainThreadExecutor.cancelAllRunnables("showSoftKeyboard")
        MomoMainThreadExecutor.cancelAllRunnables("hideSoftKeyboard")
        AccountManager.instance().removeAccountListener(this)
        FollowNotifier.removeListener(this)
        presenter.saveHistory()
        super.onDestroy()
    }

    fun showEmptyView() {
        if(emptyView == null){
            emptyView = EmptyView(
                findViewById(R.id.empty_view_stub),getString(R.string.page_empty_user_selected)
            ,R.drawable.ic_make_up_empty)
        }
        emptyView!!.show()
    }

    // total counts users and clips together. Example: total 10 with 4 users gives 3 user rows, a
    // "more" row for 1, the count text 10, and 6 clips, so the clip fragment shows and the header
    // can collapse.
    fun showUserSearchResult(total:Int, list: List<UserProfileInfo>?) {
        MomoMainThreadExecutor.postDelayed(
            "hideSoftKeyboard"
            , {this.hideKeyboardDelayed()}
            ,500
        )
        // The empty view follows total, not the user list, so a search with only clips hides it.
        if(total <= 0){
            showEmptyView()
        }else {
            if (emptyView?.isVisible() == true){
                emptyView?.hide()
            }
        }

        resultUserAdapter.removeAllModels()
        lineView.visibility = View.VISIBLE
        resultUsers = list
        if (list == null || list.isEmpty()) {
            lineView.visibility = View.GONE
        } else {
            if(list.size > 3){
                list.subList(0,3).forEach {
                    resultUserAdapter.addData(SearchUserItemModel(it))
                }
                // The "more" row carries the number of users left out of the three shown rows.
                val moreText = getString(R.string.search_view_more, list.size - 3)
                resultUserAdapter.addData(SearchMoreItemModel(moreText))
            }else {
                list.forEach {
                    resultUserAdapter.addData(SearchUserItemModel(it))
                }
            }
            lineView.visibility = View.VISIBLE
        }
        if(total > 0){
            tvResultCount.visibility = View.VISIBLE
            tvResultCount.text = getString(R.string.search_all_count,total)
        }else {
            tvResultCount.visibility = View.GONE
        }
        // Clips are what remains of total after the users; with total 4 and 4 users this is 0, so
        // the clip fragment is hidden.
        val clipCount = total - (if (list == null || list.isEmpty()) 0 else list.size)
        var params = collapsing_toolbar_layout.layoutParams as AppBarLayout.LayoutParams
        if(clipCount <= 0){
            // Clearing the scroll flags pins the collapsing header when there are no clips to
            // scroll.
            params.scrollFlags = 0
            clipListFragment?.run {
                supportFragmentManager.beginTransaction().hide(this).commitNowAllowingStateLoss()
            }
        }else {
            clipListFragment?.run {
                supportFragmentManager.beginTransaction().show(this).commitNowAllowingStateLoss()
            }
            params.scrollFlags = SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or SCROLL_FLAG_SNAP
        }
        // Reassigning the layout params makes the new scroll flags take effect.
        collapsing_toolbar_layout.layoutParams = params
    }

    // With no categories the header is pinned and no tabs or pages are built, so viewPager.adapter
    // stays null, which resetSearch checks.
    override fun showCategories(dataList: List<Category>) {
        if(dataList.isEmpty()){
            val params = collapsing_toolbar_layout.layoutParams as AppBarLayout.LayoutParams
            params.scrollFlags = 0
            return
        }
        tabLayout.addOnTabSelectedListener(TabTextFormatListener())

        // Pages are created on demand, one per category, each querying by category id and name.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return dataList.size
            }

            override fun createFragment(position: Int): Fragment {
                var map = HashMap<String,String>()
                map.put("cate_id",dataList[position].categoryId)
                map.put("cate_name",dataList[position].categoryName)

                val params = ClipListParams(
                    "/v1/app/search/clips"
                    , params = map,
                    source = "search"
                )
                // listType 1 selects ClipListFragment; any other value uses BaseClipListFragment,
                // with avatars shown only for listType 2.
                val listFragment = if(dataList[position].listType != 1) {
                    params.isShowAvatar = dataList[position].listType == 2
                    BaseClipListFragment.newInstance(params, Statistics.PageSource.SEARCH)
                }else {
                    ClipListFragment.newInstance(params, Statistics.PageSource.SEARCH)
                }
                return listFragment
            }
        }

        // Tab titles come from the same list as the pages, so index positions match.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = dataList[position].categoryName
        }.attach()

        // Tracks a category click each time a page becomes selected.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val category = dataList[position]
                Statistics.trackSearchCateClick(category.categoryId,category.categoryName)
            }
        })
    }

    // Ignored unless results are shown; updates the visible rows and the stored user list so both
    // agree.
    override fun onFollowChanged(userId: String, follow: Boolean) {
        if(resultShown){
            updateFollowState(userId,follow)
            resultUsers?.forEach {
                if(TextUtils.equals(userId,it.userId)){
                    it.isFollowing = follow
                }
            }
        }
    }

    // Scans every model and refreshes each user row whose id matches; "more" rows are skipped by
    // the type check.
    private fun updateFollowState(userId:String,follow: Boolean) {
        for (index in resultUserAdapter.dataList){
            if(index is SearchUserItemModel){
                if(TextUtils.equals(index.profile.userId,userId)){
                    index.profile.isFollowing = follow
                    resultUserAdapter.notifyDataChanged(index)
                }
            }
        }
    }

    override fun onFollowSuccess(userId: String) {
        updateFollowState(userId,true)
    }

    override fun onUnfollowSuccess(userId: String) {
        updateFollowState(userId,false)
    }

    // Reverses showSearchResult: the history and tabs come back, the user rows and clip fragment
    // go away, and the header collapses again only if there is at least one category page.
    fun resetSearch() {
        resultShown = false
        rvHistory.visibility = View.VISIBLE
        tabLayout.visibility = View.VISIBLE
        viewPager.visibility = View.VISIBLE
        if(presenter.getHistory().isEmpty()){
            lineView.visibility = View.GONE
        }else {
            lineView.visibility = View.VISIBLE
        }
        resultUserAdapter.removeAllModels()
        rvUserResult.visibility = View.GONE
        tvResultCount.visibility = View.GONE
        clipListFragment?.run {
            supportFragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
        }
        clipListFragment = null
        var params = collapsing_toolbar_layout.layoutParams as AppBarLayout.LayoutParams
        // A null adapter means no categories were shown, so the header stays pinned.
        if(viewPager.adapter != null){
            if(viewPager.adapter?.itemCount == 0){
                params.scrollFlags = 0
            }else {
                params.scrollFlags = SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or SCROLL_FLAG_SNAP
            }
        }else {
            params.scrollFlags = 0
        }
        collapsing_toolbar_layout.layoutParams = params

        hideEmptyView()
    }

    fun hideEmptyView() {
        if(emptyView?.isVisible() == true){
            emptyView?.hide()
        }
    }

    // After login, an open search runs again with the current text; otherwise the hot words are
    // reloaded.
    override fun onLogin(newUser: AccountUser) {
        if(resultShown){
            showSearchResult()
        }else{
            presenter.loadHotWords()
        }
    }

    override fun onLogout() {

    }
}
