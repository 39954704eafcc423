/*
 * Shows a non-cancelable bottom-sheet dialog while a flow runs. It displays a title, a status or
 * countdown text and a native ad, and closes once a minimum display time has passed and a
 * successful result has arrived. Callers open it through showWaiting, which writes the flow id,
 * title and status into the arguments, because the standard show methods throw. initViews reads
 * those arguments, registers for a sticky ResultEvent and combines two BehaviorSubjects, one set
 * by a timer and one by the result, to report completion to the host and dismiss. A failed result
 * dismisses without reporting completion, and onDestroyView cancels timers, destroys the ad,
 * disposes the subscription and unregisters.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.util.Toaster
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.zenmerex.moxie.fusion.presenter.NativeAdsPresenter
import com.zenmerex.pep.R
import app.shared.core.fusion.ResultEvent
import app.shared.core.fusion.ads.MakeWaitingView
import app.shared.core.fusion.waiting.MakeWaitingTransaction
import app.shared.core.fusion.waiting.ParentCallback
import app.shared.core.settings.config.AdConfig
import app.shared.core.settings.config.AdConfigKey
import app.shared.core.statistics.Statistics
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MakeWaitingFragment : RoundBottomSheetDialogFrag(), MakeWaitingView {
    companion object

    /**
     * Passed to the host on completion and on cancel, and cleared in onDismiss and onDestroyView,
     * so getFlowId returns null after the dialog closes.
     */
    private var flowId: String? = null
    /**
     * Holds the combineLatest subscription made in initViews; onSubscribe replaces it and
     * onDestroyView disposes it.
     */
    private var disposable: Disposable? = null
    /**
     * Optional; set in onAttach only when the parent fragment or activity also implements
     * ParentCallback, and told of every dismissal.
     */
    private var parentCallback: ParentCallback? = null
    /**
     * Required host; onAttach throws if neither the parent fragment nor the activity implements
     * MakeWaitingTransaction.
     */
    private var transactionHost: MakeWaitingTransaction? = null
    private var titleView: TextView? = null
    private var waitingTimeView: TextView? = null
    private var adView: UnifiedNativeAdView? = null
    private var nativeAd: UnifiedNativeAd? = null
    /**
     * Created only when arg_count_down is positive; drives the seconds text.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Always started in initViews; its finish marks the minimum display time as passed.
     */
    private var minDisplayTimer: CountDownTimer? = null
    /**
     * BehaviorSubject replays its latest value, so a true set before the combineLatest
     * subscription still counts.
     */
    private val minDisplaySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val resultReadySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun getFlowId(): String? {
        return flowId
    }

    /**
     * Each call builds a new presenter bound to this fragment's lifecycle.
     */
    fun loadAd() {
        NativeAdsPresenter(this, lifecycle).loadAds()
    }

    override fun onNativeAdLoaded(nativeAd: UnifiedNativeAd) {
        Statistics.track("ad_origin_popup")
        nativeAd.let {
            // Destroys the previously held ad before keeping the new one, so only one loaded ad
            // stays alive.
            this.nativeAd?.destroy()
            this.nativeAd = it
            // If adView is still null the ad is kept but not shown.
            adView?.apply {
                visibility = View.VISIBLE

                val headline = nativeAd.headline
                val body = nativeAd.body
                val cta = nativeAd.callToAction
                val icon = nativeAd.icon

                val primary = this@MakeWaitingFragment.rootView.findViewById<TextView>(R.id.primary)
                val secondary = this@MakeWaitingFragment.rootView.findViewById<TextView>(R.id.secondary)
                val cta1 = this@MakeWaitingFragment.rootView.findViewById<Button>(R.id.cta)
                val icon1 = this@MakeWaitingFragment.rootView.findViewById<ImageView>(R.id.icon)
                val mediaView = this@MakeWaitingFragment.rootView.findViewById<MediaView>(R.id.media_view)
                // Asset views are assigned before setNativeAd so the ad view registers them with
                // this ad.
                callToActionView = cta1
                headlineView = primary
                setMediaView(mediaView)
                secondary?.visibility = View.VISIBLE
                advertiserView = secondary

                primary?.text = headline
                cta1?.text = cta

                // The icon view is shown only when the ad has an icon and the layout has the view;
                // otherwise it is hidden.
                if (icon != null && icon1 != null) {
                    icon1.visibility = View.VISIBLE
                    icon1.setImageDrawable(icon.drawable)
                } else {
                    icon1?.visibility = View.GONE
                }

                setNativeAd(it)

                val mediaContent: MediaContent = nativeAd.mediaContent

                // Logs video lifecycle events when this ad has a video asset.
                if (mediaContent.hasVideoContent()) {
                    mediaContent.videoController.videoLifecycleCallbacks = VideoEventLogger()
                }
            }
        }
    }

    /**
     * The index is not used; hides the ad view and destroys the held ad.
     */
    override fun hideAd(index: Int) {
        adView?.visibility = View.GONE
        nativeAd?.apply { destroy() }
    }

    /**
     * Sticky, so a ResultEvent posted before register in initViews is still delivered on
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun dataArrived(result: ResultEvent) {
        // Removing the sticky event stops a later dialog instance from receiving the same result.
        EventBus.getDefault().removeStickyEvent(result)

        if (!result.success) {
            // Failure closes at once without onWaitingComplete; onDismiss still calls
            // onWaitingDismissed.
            dismiss()
        } else {
            // Success only marks the result ready; closing still waits for the minimum display
            // time.
            resultReadySubject.onNext(true)
        }
    }

    fun updateStatus(statusDes: String) {
        // Returns early when the fragment manager is destroyed or has saved its state.
        if (this.fragmentManager?.isDestroyed == true || this.fragmentManager?.isStateSaved == true) {
            return
        }
        // Stored in arguments so initViews shows it when the view is recreated without a
        // countdown.
        val arguments = this.arguments ?: Bundle()
        arguments.putString("arg_status_des", statusDes)
        this.arguments = arguments
        if (isAdded) {
            waitingTimeView?.text = statusDes
        }
    }

    override fun initViews() {
        // Not cancelable, so only the Cancel button or the result closes the dialog.
        isCancelable = false
        titleView = rootView.findViewById(R.id.tvTitle)
        waitingTimeView = rootView.findViewById(R.id.tvWaitingTime)
        adView = rootView.findViewById(R.id.native_ad_view)

        // Reset before registering, so a sticky result delivered on registration is kept.
        minDisplaySubject.onNext(false)
        resultReadySubject.onNext(false)
        // Guards against a second register call for the same subscriber, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        flowId = this.arguments?.getString("arg_flow_id")

        // Without a flow id there is no result to wait for, so only the minimum display time gates
        // closing.
        if (flowId == null) {
            resultReadySubject.onNext(true)
        }

        titleView?.text = this.arguments?.getString("arg_title") ?: ""

        // Finishes once the minimum display time has passed and the result is ready
        Observable.combineLatest(minDisplaySubject,
                resultReadySubject,
                BiFunction<Boolean, Boolean, Boolean> { minDisplay, resultReady ->
                    minDisplay && resultReady
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onComplete() {
                    }

                    // Disposes any earlier live subscription before keeping the new one.
                    override fun onSubscribe(d: Disposable) {
                        if (disposable?.isDisposed == false) {
                            disposable?.dispose()
                        }
                        disposable = d
                    }

                    // Only true closes; for example, the timer finishing at 5 s with no result
                    // emits false, and a result at 8 s then emits true, reports completion and
                    // dismisses.
                    override fun onNext(t: Boolean) {
                        if (t) {
                            transactionHost?.onWaitingComplete(flowId)
                            dismiss()
                        }
                    }

                    override fun onError(e: Throwable) {
                        MDLog.printErrStackTrace("ADS", e)
                    }
                })

        // Minimum display time in seconds, 5 when the config gives no value.
        val minCountDownTime = AdConfig
                .get(AdConfigKey.AD_MIN_DISPLAY_DURATION_ID)
                ?.toInt() ?: 5

        // Defaults to -1; showWaiting always writes -1, so dialogs opened through it show the
        // status text instead of a countdown.
        val countDownTime = this.arguments?.getLong("arg_count_down") ?: -1
        if (countDownTime > 0) {
            /**
             * 倒计时
             */
            countDownTimer = object : CountDownTimer(countDownTime * 1000, 1000) {
                override fun onFinish() {
                    // do nothing
                }

                override fun onTick(p0: Long) {
                    // Integer division first: 4300 ms gives 4, plus 0.5 is 4.5, shown as 4.
                    val second = p0 / 1000 + 0.5
                    context?.resources?.getQuantityString(R.plurals.editor_make_waiting_second, second.toInt(), second.toInt())?.let {
                        waitingTimeView?.text = it
                    }
                }
            }.apply {
                start()
            }
        } else {
            // Shown only when there is no countdown; a null status leaves the text as laid out.
            val statusDes = this.arguments?.getString("arg_status_des")
            statusDes?.let {
                waitingTimeView?.text = it
            }
        }

        // Interval equals total length, so only onFinish matters; with 5 seconds it fires after
        // 5000 ms.
        minDisplayTimer = object : CountDownTimer(minCountDownTime * 1000L, minCountDownTime * 1000L) {
            override fun onFinish() {
                minDisplaySubject.onNext(true)
            }

            override fun onTick(p0: Long) {
            }
        }.apply {
            start()
        }

        rootView.findViewById<TextView>(R.id.tvCancel)
                .setOnClickListener(object : MClickListener() {
                    override fun onSingleClick(v: View) {
                        // Before dismiss, whose onDismiss clears flowId.
                        transactionHost?.onWaitingCancel(flowId)
                        dismiss()
                    }
                })
    }

    override val layoutResId: Int
        get() = R.layout.fragment_make_waiting

    override fun getTheme(): Int {
        return R.style.RecorderBottomSheetDialog
    }

    /**
     * A parent fragment takes precedence over the activity as host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val parent = parentFragment
        if (parent != null) {
            if (parent !is MakeWaitingTransaction) {
                throw RuntimeException("parent fragment must impl MakeWaitingTransaction")
            } else this.transactionHost = parent
            if (parent is ParentCallback) {
                this.parentCallback = parent
            }
        } else {
            if (context !is MakeWaitingTransaction) {
                throw RuntimeException("host activity must impl MakeWaitingTransaction")
            } else this.transactionHost = context
            if (context is ParentCallback) {
                this.parentCallback = context
            }
        }
    }

    override fun showToast(content: String?) {
        Toaster.show(content)
    }

    /**
     * Direct show calls are blocked so the dialog always gets its arguments from showWaiting.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        throw UnsupportedOperationException()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException()
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException()
    }

    /**
     * Does nothing when the manager is destroyed or has saved its state, so no dialog appears in
     * that case.
     */
    fun showWaiting(flowId: String, statusDes: String?, title: String, manager: FragmentManager, tag: String) {
        if (!manager.isDestroyed && !manager.isStateSaved) {
            val arguments = this.arguments ?: Bundle()
            arguments.putLong("arg_count_down", -1L)
            arguments.putString("arg_status_des", statusDes)
            arguments.putString("arg_flow_id", flowId)
            arguments.putString("arg_title", title)
            this.arguments = arguments
            // Calls the superclass show because this class's own show overrides throw.
            super.show(manager, tag)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancelled so a late onFinish cannot push into minDisplaySubject after the view is gone.
        countDownTimer?.cancel()
        minDisplayTimer?.cancel()

        nativeAd?.apply { destroy() }
        nativeAd = null
        flowId = null

        // Disposes only a still-live subscription and then clears the field.
        disposable.apply {
            if (this?.isDisposed == false) {
                this.dispose()
                disposable = null
            }
        }

        // Unregisters so later ResultEvents are not delivered to this destroyed view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs on every close path, whether completion, failure or cancel, and notifies the optional
     * parentCallback.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        adView?.visibility = View.GONE
        flowId = null

        parentCallback?.onWaitingDismissed()
    }

    /**
     * Only logs video lifecycle events; it does not change playback.
     */
    private class VideoEventLogger : VideoController.VideoLifecycleCallbacks() {
        override fun onVideoEnd() {
            MDLog.i("ADS", "onVideoEnd")
        }

        override fun onVideoMute(p0: Boolean) {
            MDLog.i("ADS", "onVideoMute")
        }

        override fun onVideoPause() {
            MDLog.i("ADS", "onVideoPause")
        }

        override fun onVideoPlay() {
            MDLog.i("ADS", "onVideoPlay")
        }

        override fun onVideoStart() {
            MDLog.i("ADS", "onVideoStart")
        }
    }
}
