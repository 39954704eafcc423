/*
 * Loads one native ad and hands it to the view, preferring the ad manager's cached ad over a fresh
 * load. The subscription's Disposable is registered with the presenter through add, and any error
 * is reported to the view as code -1.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.Lifecycle
import app.core.common.ads.manager.AdsManager
import app.core.common.ads.view.NativeAdsView
import com.tellavo.framework.mvp.BasePresenter
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.zenmerex.moxie.fusion.contract.NativeAdsContract
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class NativeAdsPresenter(
        val view: NativeAdsView,
        lifecycle: Lifecycle
) : BasePresenter(lifecycle), NativeAdsContract.Presenter {

    fun loadAds() {
        val current = AdsManager.INSTANCE
        val ad = current.getCachedNativeAd()
        // use the cached ad if there is one, else load a new one
        val source = ad?.let { Observable.just(it) } ?: current.loadNativeAd()
        source.a(1).a(object: Observer<UnifiedNativeAd> {

            override fun onSubscribe(d: Disposable) {
                // Registers the subscription with the presenter.
                add(d)
            }

            override fun onNext(ad: UnifiedNativeAd) {
                view.showNativeAd(ad)
            }

            override fun onError(e: Throwable) {
                // Errors carry no detail to the view; it always receives -1.
                view.onNativeAdLoadFailed(-1)
            }

            override fun onComplete() {
            }
        })
    }
}
