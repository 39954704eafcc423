/*
 * Loads the home categories from the network, keeping a JSON copy in app key-value storage so the
 * last saved list can be used when the request fails. The request runs on the io scheduler. Each
 * successful response is written to storage before it is passed on, and any error upstream is
 * replaced by a stream that reads the stored copy. Results and errors are delivered to the view on
 * the main thread, and the subscription is added to the presenter so the base class can manage it.
 * retry simply runs the same load again.
 */
package com.zenmerex.moxie.home.presenter

import androidx.lifecycle.Lifecycle
import app.api.ApiException
import app.home.api.HomeApi
import app.home.contract.CategoryView
import com.zenmerex.moxie.home.bean.Category
import app.home.clip.subscriber.CategoryListType
import app.net.ApiClient
import com.tellavo.framework.storage.sp.KV
import com.google.gson.Gson
import com.zenmerex.moxie.home.contract.CategoryContract
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

class CategoryPresenterImpl(lifecycle: Lifecycle, view: CategoryView) :
        CategoryContract.Presenter(lifecycle, view) {

    override fun loadCategories() {
        val cached = Flowable.create(
                FlowableOnSubscribe<List<*>> { emitter ->
                    emitter.onNext(Gson().fromJson<List<*>>(KV.getAppString("home_category_list", "[]"), CategoryListType().type))
                    emitter.onComplete()
                }, BackpressureStrategy.BUFFER
        )
                .subscribeOn(Schedulers.io())
        val subscription =
                ApiClient.create(HomeApi::class.java)
                        .getBeautifyCategories()
                        .map {
                            // The cache is overwritten only after a successful response, so a
                            // failure never replaces the last good list.
                            KV.saveAppValue("home_category_list", Gson().toJson(it.data))
                            // This unchecked cast, like the one in onNext, puts no check on the
                            // element type; the elements are treated as Category only when they
                            // reach the view.
                            it.data as List<*>
                        }
                        .subscribeOn(Schedulers.io()).onErrorResumeNext(Functions.justFunction<Throwable, Flowable<List<*>>>(cached))
                        .observeOn(AndroidSchedulers.mainThread(), true, Flowable.bufferSize())
                        .subscribe(
                                { categories ->
                                    run {
                                        view.onGetCategories(categories as List<Category>)
                                    }
                                },
                                { e ->
                                    run {
                                        // Because upstream errors are already replaced by the
                                        // cache, this branch mostly sees errors from the cached
                                        // read or from the success callback. Only an ApiException
                                        // with status 408 passes its message on; every other error
                                        // sends null.
                                        if (e is ApiException) {
                                            if (e.status == 408) {
                                                view.onCategoryError(e.msg)
                                            } else {
                                                view.onCategoryError(null)
                                            }
                                        } else {
                                            view.onCategoryError(null)
                                        }
                                    }
                                }
                        )
        add(subscription)
    }

    /**
     * The error view's retry: asks for the categories again.
     */
    fun retry() {
        // Each call adds another subscription to the presenter, and earlier ones are not cancelled
        // here.
        loadCategories()
    }
}
