/*
 * Builds the category lists for a clothes panel and pushes them to a ClothesPanelView: a favorites
 * category, a recommended category and server-supplied other categories, each holding dress items
 * loaded page by page over RxJava. loadCategories resets state, then zips three loads, each with
 * its own fallback on error, and pushes the finished list once. loadCategory fetches further
 * pages, using offsets that grow by the number of cards each page returns. An OriginBeautyDress
 * built from sourceImagePath is kept at the front of the lists. EventBus like events, received
 * between onCreate and onDestroy, insert or remove entries in the favorites list.
 */
package com.zenmerex.moxie.fusion.presenter

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import com.common.net.ApiClient
import com.core.http.config.HttpConfig
import com.core.http.result.ApiError
import com.core.http.result.ApiResult
import com.core.http.result.convert.JsonConverterFactory
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BasePresenter
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.zao.account.AccountManager
import com.tellavo.zao.recorder.RecorderUtil
import com.tellavo.zao.recorder.beautypanel.model.BeautyModel
import com.zenmerex.moxie.clip.ClipLikeEvent
import com.zenmerex.moxie.clip.api.ClipService
import com.zenmerex.moxie.fusion.api.FusionService
import com.zenmerex.moxie.fusion.bean.BeautyDressLoadMoreItem
import com.zenmerex.moxie.fusion.bean.BeautyDressTarget
import com.zenmerex.moxie.fusion.bean.BeautyItem
import com.zenmerex.moxie.fusion.bean.BeautyPanelTargetCategory
import com.zenmerex.moxie.fusion.bean.BeautyTarget
import com.zenmerex.moxie.fusion.bean.OriginBeautyDress
import com.zenmerex.moxie.fusion.bean.Target
import com.zenmerex.moxie.fusion.contract.ClothesPanelContract
import com.zenmerex.moxie.fusion.loader.CollectCategoryObserver
import com.zenmerex.moxie.fusion.loader.CollectFallbackSource
import com.zenmerex.moxie.fusion.loader.EmptyCategoriesSource
import com.zenmerex.moxie.fusion.loader.OtherCategoriesSource
import com.zenmerex.moxie.fusion.loader.OtherCategorySubscriber
import com.zenmerex.moxie.fusion.loader.RecommendCategoryObserver
import com.zenmerex.moxie.fusion.loader.RecommendFallbackSource
import com.zenmerex.moxie.fusion.ui.ClothesPanelView
import com.zenmerex.moxie.home.api.HomeService
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.statistic.StatisticManager
import com.zenmerex.pep.R
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.Collections

class ClothesPanelPresenter(
    var sourceImagePath : String?,
    val view: ClothesPanelView,
    lifecycle: Lifecycle
) : BasePresenter(lifecycle), ClothesPanelContract.Presenter {

    /**
     * Each creator is a Function0 handed to lazy, so its service is built only when the matching
     * property is first read.
     */
    object FusionServiceCreator : Function0<FusionService> {
        override fun invoke(): FusionService {
            return ApiClient.create(FusionService::class.java)
        }
    }

    object ClipServiceCreator : Function0<ClipService> {
        override fun invoke(): ClipService {
            // Built once with its own client, without the shared kick-off handling
            if (ApiClient.noKickOffRetrofit == null) {
                // The host is chosen only when the cached Retrofit is first built; a later change
                // to HttpConfig.useFitHost does not rebuild it, because the instance lives in
                // ApiClient.noKickOffRetrofit and is shared by every presenter.
                val host = if (!HttpConfig.useFitHost) "https://api.service-a.example" else "https://api.service-b.example"
                ApiClient.noKickOffRetrofit = Retrofit.Builder()
                    .baseUrl(host)
                    .addConverterFactory(JsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(ApiClient.createClient(null))
                    .build()
            }
            return ApiClient.noKickOffRetrofit!!.create(ClipService::class.java)
        }
    }

    object HomeServiceCreator : Function0<HomeService> {
        override fun invoke(): HomeService {
            return ApiClient.create(HomeService::class.java)
        }
    }

    private val fusionService by lazy(FusionServiceCreator)

    private val clipServiceWithoutHandleKickOff by lazy(ClipServiceCreator)

    private val homeService by lazy(HomeServiceCreator)

    /**
     * When non-null, updateSourceImage leaves the lists alone and loadCategories creates no origin
     * dress. It is also passed to fetchCategory, where a clip of type 2 or 3 switches the
     * endpoint.
     */
    private var target : Target<Any>? = null

    /**
     * Item built from the source image path; the fetchers and updateSourceImage insert it at index
     * 0 of a list when it is not already there.
     */
    private var originDress : OriginBeautyDress? = null

    /**
     * Counts every card received, including cards dropped for a blank dressId, and serves as the
     * offset of the next recommended page; reset to 0 when a page reports an index of 0 or less.
     */
    private var recommendOffset = 0

    /**
     * Offset of the next favorites page, counted like recommendOffset and also moved up or down by
     * one on each like event that changes the list.
     */
    private var collectOffset = 0

    private val beautyClothesCategoryList: MutableList<BeautyPanelTargetCategory> =
        Collections.synchronizedList(ArrayList<BeautyPanelTargetCategory>())

    private val collectedClothesList: MutableList<BeautyItem> =
        Collections.synchronizedList(ArrayList<BeautyItem>())

    /**
     * Its id matches the "cate_collect_dress" branch of loadCategory, so paging requests for this
     * category reach fetchCollectCategory.
     */
    private val collectedClothesCategory = BeautyPanelTargetCategory(
        "cate_collect_dress",
        RecorderUtil.getString(R.string.editor_category_favorite),
        collectedClothesList, true, false, BeautyDressLoadMoreItem()
    )

    private val recommendedClothesList: MutableList<BeautyItem> =
        Collections.synchronizedList(ArrayList<BeautyItem>())

    private val recommendedCategory = BeautyPanelTargetCategory(
        "cate_clothes",
        RecorderUtil.getString(R.string.editor_category_recommend),
        recommendedClothesList, true, false, BeautyDressLoadMoreItem()
    )

    /**
     * Set in loadCategories (0 becomes 1, 1 becomes 2, anything else -1); stays -1 if
     * loadCategory("cate_clothes") runs before loadCategories.
     */
    private var categoryType = -1

    private val otherCategoryByCategoryId = hashMapOf<String, BeautyPanelTargetCategory>()

    /**
     * Read by loadCategory as the start index of a category's next page, defaulting to 0 when the
     * id has no entry.
     */
    private val otherCateClipIndexByCateId = hashMapOf<String, Int>()

    var pageSize = 20

    /**
     * Runs before any load, so the view can receive the favorites and recommended categories even
     * if every fetch fails.
     */
    init {
        resetCategories()
    }

    /**
     * Favorites are listed only when logged in or not using the fit host, the same condition under
     * which fetchCollectCategory goes to the network. Example: useFitHost true and logged out
     * gives a list holding only the recommended category.
     */
    fun resetCategories() {
        beautyClothesCategoryList.clear()
        recommendOffset = 0
        collectOffset = 0
        otherCategoryByCategoryId.clear()
        otherCateClipIndexByCateId.clear()
        if (AccountManager.instance().isLogin || !HttpConfig.useFitHost) {
            beautyClothesCategoryList.add(collectedClothesCategory)
        }
        beautyClothesCategoryList.add(recommendedCategory)
    }

    private fun pushCategories() {
        // Sends the whole shared list, with the target converted to a BeautyTarget on each push.
        view.showCategories(beautyClothesCategoryList, target?.convertToBeautyTarget())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipLikeStatusChanged(event: ClipLikeEvent) {
        if (event.clipType == 2
            || event.clipType == 3) {
            val clip = BeautyDressTarget(
                259,
                event.clipId,
                null,
                1,
                event.title,
                event.dressId,
                event.previewImgUrl,
                true
            )
            val index = collectedClothesList.indexOf(clip)
            if (event.isLiked && index < 0) {
                val dressIndex = originDress?.let {
                    collectedClothesList.indexOf(it)
                } ?: -1
                // Inserts just after the origin dress: with the origin at index 0 the clip goes to
                // 1; with no origin or an origin not found, -1 + 1 puts it at 0.
                collectedClothesList.add(dressIndex + 1, clip)
                view.updateCategory(collectedClothesCategory)
                collectOffset++
            } else if(!event.isLiked && index >= 0) {
                // Taken before removal so its selection state can still be checked afterwards.
                val oldItem: BeautyModel = collectedClothesList[index]
                collectedClothesList.remove(clip)
                view.updateCategory(collectedClothesCategory)
                collectOffset--
                if (oldItem.sel) {
                    var found = false
                    for (category in beautyClothesCategoryList) {
                        if (category.items.contains(oldItem)) {
                            found = true
                            break
                        }
                    }
                    if (found) return
                    view.selectTarget(null, true)
                }
            }
        }
    }

    override fun onCreate() {
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super<BasePresenter>.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun setTarget(target : Target<Any>?) {
        this.target = target
    }

    fun getOriginDress(): OriginBeautyDress? {
        return originDress
    }

    override fun updateSourceImage(sourceImagePath: String) {
        // TextUtils.equals treats two nulls as equal, so repeating the same path, or null, changes
        // nothing.
        if (TextUtils.equals(this.sourceImagePath, sourceImagePath)) return
        this.sourceImagePath = sourceImagePath
        // The new path is stored even when a target exists, but the lists are only changed when
        // there is no target.
        if (target != null) return
        val oldDress = originDress
        val newDress = OriginBeautyDress(sourceImagePath, false)
        // In each category the old origin dress is replaced in place, or the new one is inserted
        // at index 0 when the old one is absent. Example: [old, a, b] becomes [new, a, b], while
        // [a, b] becomes [new, a, b].
        for (category in beautyClothesCategoryList) {
            val oldIndex = oldDress?.let {
                category.items.indexOf(it)
            } ?: -1
            if (oldIndex < 0) {
                category.items.add(0, newDress)
            } else {
                category.items[oldIndex] = newDress
            }
            view.updateCategory(category)
        }
        originDress = newDress
    }

    override fun loadCategory(categoryId: String) {
        // The favorites and recommended branches reuse the initial fetchers, which read the
        // current offsets, so each call continues paging from where the last page ended.
        when (categoryId) {
            "cate_collect_dress" -> {
                fetchCollectCategory()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CollectCategoryObserver(this))
            }
            "cate_clothes" -> {
                fetchCategory(categoryType, target)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RecommendCategoryObserver(this))
            }
            else -> {
                // An id never registered by loadCategories returns without any request.
                val category = otherCategoryByCategoryId[categoryId] ?: return
                val index = otherCateClipIndexByCateId[categoryId] ?: 0
                subscribe(
                    fusionService.loadCategory(categoryId, index, pageSize),
                    OtherCategorySubscriber(this, category, categoryId)
                )
            }
        }
    }

    override fun loadCategories(categoryType: Int) {
        this.categoryType = when(categoryType) {
            0 -> 1
            1 -> 2
            else -> -1
        }
        // Set before resetCategories and the fetches run, so each fetcher can place the origin
        // dress at the front of its list.
        if (target == null && sourceImagePath != null) {
            originDress = OriginBeautyDress(sourceImagePath!!, false)
        }
        resetCategories()
        // Recommended, collected and other categories load together; the view is updated once all have finished
        Observable.zip(
            fetchCategory(this.categoryType, target)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Function<Throwable, Observable<BeautyPanelTargetCategory>> { _ ->
                    Observable.create<BeautyPanelTargetCategory>(RecommendFallbackSource(this))
                }),
            fetchCollectCategory()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Function<Throwable, Observable<BeautyPanelTargetCategory>> { _ ->
                    Observable.create<BeautyPanelTargetCategory>(CollectFallbackSource(this))
                }),
            Observable.create<List<BeautyPanelTargetCategory>>(OtherCategoriesSource(this, this.categoryType))
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Function<Throwable, Observable<List<BeautyPanelTargetCategory>>> { _ ->
                    Observable.create<List<BeautyPanelTargetCategory>>(EmptyCategoriesSource.INSTANCE)
                }),
            Function3<Any, Any, List<BeautyPanelTargetCategory>, Boolean> { _, _, otherCategories ->
                beautyClothesCategoryList.addAll(otherCategories)
                for (category in otherCategories) {
                    otherCategoryByCategoryId[category.categoryId] = category
                }
                true
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    // The disposable goes to add, which ties the zipped load to this presenter.
                    add(d)
                }

                override fun onNext(t: Boolean) {
                    pushCategories()
                }

                override fun onError(e: Throwable) {
                    // The view is still updated on error, showing whatever the lists hold at that
                    // point.
                    pushCategories()
                }

                override fun onComplete() {

                }
            })
    }

    override fun trackCategoryMake(category: BeautyPanelTargetCategory, item: BeautyTarget) {
        // Only categories that isServerCategory rejects are tracked; cate_name is added only when
        // the category has a name, and the event goes to both the SDK and the optional listener.
        if (!BeautyPanelTargetCategory.isServerCategory(category.categoryId)) {
            val params = hashMapOf<String, Any>(
                "cate_id" to category.categoryId,
                "cate_type" to 2
            )
            category.categoryName?.let {
                params["cate_name"] = it
            }
            StatisticManager.statisticSdk.track("editor_cate_make", params)
            StatisticManager.listener?.onEvent("editor_cate_make", params)
        }
    }

    override fun fetchCategory(categoryId: String) {
        // Sends a click event and loads nothing; returns silently when no listed category has the
        // id.
        if (!BeautyPanelTargetCategory.isServerCategory(categoryId)) {
            val category = beautyClothesCategoryList.firstOrNull {
                categoryId == it.categoryId
            } ?: return
            val params = hashMapOf<String, Any>(
                "cate_id" to category.categoryId,
                "cate_type" to 2
            )
            category.categoryName?.let {
                params["cate_name"] = it
            }
            StatisticManager.statisticSdk.track("editor_cate_click", params)
            StatisticManager.listener?.onEvent("editor_cate_click", params)
        }
    }

    fun fetchCollectCategory() : Observable<BeautyPanelTargetCategory> {
        // Logged out on the fit host, emits the current category without a request, matching the
        // condition under which resetCategories leaves favorites out.
        if (HttpConfig.useFitHost && !AccountManager.instance().isLogin) {
            return Observable.just(collectedClothesCategory)
        }
        return Observable.create(ObservableOnSubscribe<BeautyPanelTargetCategory> { emitter ->
            this.subscribe(
                clipServiceWithoutHandleKickOff.loadCollect(
                    2,
                    collectOffset,
                    pageSize
                ),
                object : BaseSubscriber<ApiResult<PageListBean<Card>>>() {

                    override fun onSuccess(result: ApiResult<PageListBean<Card>>?) {
                        // A page index of 0 or less, including a null result, marks the first
                        // page: the list is cleared and the offset reset before new cards are
                        // appended.
                        var index = 0
                        result?.data?.let {
                            index = it.index
                        }
                        if (index <= 0) {
                            collectedClothesList.clear()
                            collectOffset = 0
                        }
                        // The origin dress is added only when the list is empty, so it leads a
                        // first page but is never added in the middle of later pages.
                        if (collectedClothesList.isEmpty()) {
                            getOriginDress()?.let { collectedClothesList.add(0, it) }
                        }
                        result?.data?.let { page ->
                            val cards = page.lists
                            cards?.let {
                                collectOffset += cards.size
                                cards.filter {
                                    !(it.dressId.isNullOrBlank())
                                }.forEach {
                                    collectedClothesList.add(
                                        BeautyDressTarget(
                                            259,
                                            it.clipId,
                                            null,
                                            it.clipStatus,
                                            it.title,
                                            it.dressId!!,
                                            it.previewImgUrl,
                                            false
                                        )
                                    )
                                }
                            }
                            // hasMore keeps its old value when the result carries no data.
                            collectedClothesCategory.hasMore = page.hasMore()
                        }

                        emitter.onNext(collectedClothesCategory)
                    }

                    override fun onFailed(
                        code: Int,
                        message: String?,
                        error: ApiError?
                    ) {
                        // On code 402 the favorites category is taken out of the shared list
                        // before the error; in loadCategories that error is then replaced by
                        // CollectFallbackSource.
                        if (code == 402) {
                            beautyClothesCategoryList.remove(collectedClothesCategory)
                            emitter.onError(Exception(message))
                            return
                        }

                        // On other failures an empty list still gets the origin dress, so the
                        // favorites category is not left empty.
                        if (collectedClothesList.isEmpty()) {
                            getOriginDress()?.let { collectedClothesList.add(0, it) }
                        }
                        emitter.onError(Exception(message))
                    }

                })
        })
    }

    fun fetchCategory(categoryType: Int, target : Target<Any>?) :Observable<BeautyPanelTargetCategory> {
        // The target is converted once here, so later calls to setTarget do not affect a fetch
        // already created.
        val beautyTarget = target?.convertToBeautyTarget()
        return Observable.create(CategoryFetcher(this, beautyTarget, categoryType))
    }

    /**
     * Picks the endpoint from the target: a non-empty clipId with clip type 2 or 3 loads that clip
     * through homeService, anything else loads the "cate_clothes" page for the given type; both
     * use recommendOffset as the offset.
     */
    class CategoryFetcher(
        private val presenter: ClothesPanelPresenter,
        private val target: BeautyTarget?,
        private val categoryType: Int
    ) : ObservableOnSubscribe<BeautyPanelTargetCategory> {

        override fun subscribe(emitter: ObservableEmitter<BeautyPanelTargetCategory>) {
            val clipId = target?.clipId
            val clipType = target?.clipType
            val isLocal = target?.isLocalClip ?: false
            val observable = if (!clipId.isNullOrEmpty() && (clipType == 2 || clipType == 3)) {
                presenter.homeService.loadClip(presenter.recommendOffset, clipId)
            } else {
                presenter.fusionService.loadCategoryByType(
                    "cate_clothes",
                    presenter.recommendOffset,
                    presenter.pageSize,
                    categoryType
                )
            }

            class CategoryFetchSubscriber(
                private val isLocal: Boolean,
                private val clipType: Int?
            ) : BaseSubscriber<ApiResult<PageListBean<Card>>>() {

                /**
                 * On a first page the list is cleared and, unless the target is local, the clip of
                 * type 2 or 3 is put back first. The origin dress is then inserted at 0 ahead of
                 * it. Example: non-local target of type 2 with an origin gives [origin, target,
                 * dresses...].
                 */
                override fun onSuccess(result: ApiResult<PageListBean<Card>>?) {
                    var index = 0
                    result?.data?.let {
                        index = it.index
                    }
                    if (index <= 0) {
                        presenter.recommendedClothesList.clear()
                        if (!isLocal) {
                            if (clipType == 2 || clipType == 3) {
                                if (!presenter.recommendedClothesList.contains(target)) {
                                    presenter.recommendedClothesList.add(target as BeautyItem)
                                }
                            }
                        }
                        presenter.recommendOffset = 0
                    }

                    val origin = presenter.getOriginDress()
                    if (origin != null && !presenter.recommendedClothesList.contains(origin)) {
                        presenter.recommendedClothesList.add(0, origin)
                    }
                    result?.data?.let { page ->
                        val cards = page.lists
                        cards?.let {
                            presenter.recommendOffset += cards.size
                            cards.filter {
                                !(it.dressId.isNullOrBlank())
                            }.forEach {
                                val dress = BeautyDressTarget(
                                    259,
                                    it.clipId,
                                    null,
                                    it.clipStatus,
                                    it.title,
                                    it.dressId!!,
                                    it.previewImgUrl,
                                    false
                                )
                                // contains is checked so a card equal to the target or to an
                                // earlier item is not added twice.
                                if (!presenter.recommendedClothesList.contains(dress)) {
                                    presenter.recommendedClothesList.add(dress)
                                }
                            }
                        }
                    }

                    // With no data, hasMore becomes false and paging stops.
                    presenter.recommendedCategory.hasMore = result?.data?.hasMore() ?: false

                    emitter.onNext(presenter.recommendedCategory)
                }

                override fun onFailed(code: Int, message: String?, error: ApiError?) {
                    // The origin dress is kept at the front even when the request fails.
                    presenter.getOriginDress()?.let {
                        if (!presenter.recommendedClothesList.contains(it)) {
                            presenter.recommendedClothesList.add(0, it)
                        }
                    }
                    emitter.onError(Exception(message))
                }

            }

            val subscriber = CategoryFetchSubscriber(isLocal, clipType)
            // The subscriber is handed to the presenter before subscribing, so the request is
            // owned by the presenter from its start.
            presenter.add(subscriber)
            observable.subscribe(subscriber)
        }

    }
}
