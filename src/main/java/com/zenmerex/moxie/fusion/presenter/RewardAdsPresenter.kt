/*
 * Loads one rewarded ad and hands it to the view, preferring the ad manager's cached ad over a
 * fresh load. The subscription's Disposable is registered with the presenter through add, and any
 * error is reported to the view as code -1.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.Lifecycle
import app.core.common.ads.manager.AdsManager
import app.core.common.ads.view.RewardAdsView
import com.tellavo.framework.mvp.BasePresenter
import com.google.android.gms.ads.rewarded.RewardedAd
import com.zenmerex.moxie.fusion.contract.RewardAdsContract
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RewardAdsPresenter(
        val view: RewardAdsView,
        lifecycle: Lifecycle
) : BasePresenter(lifecycle), RewardAdsContract.Presenter {

    fun loadAds() {
        val current = AdsManager.INSTANCE
        val ad = current.getCachedRewardedAd()
        // use the cached ad if there is one, else load a new one
        val source = ad?.let { Observable.just(it) } ?: current.loadRewardedAd()
        source.a(1).a(object: Observer<RewardedAd> {

            override fun onSubscribe(d: Disposable) {
                // Registers the subscription with the presenter.
                add(d)
            }

            override fun onNext(ad: RewardedAd) {
                view.showRewardedAd(ad)
            }

            override fun onError(e: Throwable) {
                // Errors carry no detail to the view; it always receives -1.
                view.onRewardedAdLoadFailed(-1)
            }

            override fun onComplete() {
            }
        })
    }
}
