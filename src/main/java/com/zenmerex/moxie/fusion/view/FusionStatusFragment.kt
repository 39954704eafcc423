/*
 * Shows a non-cancelable bottom-sheet dialog that reports the progress of a fusion task. It
 * switches between a queue layout and a running layout as the activity-scoped FusionFlowViewModel
 * publishes FusionStatus values. initViews binds the views, registers with EventBus, reads the
 * flow id and countdown from the arguments, starts the timers and wires the buttons. onDestroyView
 * cancels the timers, disposes the subscriptions and unregisters from EventBus. readySubject and
 * noFlowSubject are combined so that FusionStatusObserver receives true only once both are true,
 * and the parent fragment or host context becomes statusListener when it implements
 * StatusCallback.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels

import app.config.AppConfig
import app.config.RemoteConfigKey
import app.fusion.config.FusionDefaults
import app.fusion.ui.FusionStatusCancelListener
import app.fusion.ui.FusionStatusClickListener
import app.fusion.ui.FusionStatusCloseClickListener
import app.fusion.ui.FusionStatusCountdownTimer
import app.fusion.ui.FusionStatusObserver
import app.fusion.ui.StatusCallback
import app.fusion.ui.UuidTaggedSupplier
import app.fusion.ui.WaitingCountdownTimer

import io.reactivex.plugins.RxJavaPlugins

import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.moxie.fusion.bean.QueueInfo
import com.zenmerex.moxie.fusion.presenter.FusionFlowViewModel
import com.zenmerex.moxie.fusion.presenter.FusionStatus
import com.zenmerex.pep.R

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.ThreadMode

class FusionStatusFragment : RoundBottomSheetDialogFrag(){

    var flowId: String? = null

    internal var subscription: io.reactivex.disposables.Disposable? = null

    internal var statusListener: StatusCallback? = null

    private var titleView: TextView? = null

    internal var tipView: TextView? = null

    private var genVipView: TextView? = null

    private var cancelView: TextView? = null

    private var closeView: ImageView? = null

    private var argCountDownTimer : CountDownTimer? = null

    private var adCountDownTimer: CountDownTimer? = null

    /**
     * Reset to false in every initViews call, and only its latest value counts in the combined
     * stream built there.
     */
    internal val readySubject: io.reactivex.subjects.BehaviorSubject<Boolean> = io.reactivex.subjects.BehaviorSubject.createDefault(false)
    /**
     * Becomes true in initViews only when the arguments carry no arg_flow_id.
     */
    private val noFlowSubject: io.reactivex.subjects.BehaviorSubject<Boolean> = io.reactivex.subjects.BehaviorSubject.createDefault(false)

    internal val viewModel: FusionFlowViewModel by activityViewModels()

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        lazy(UuidTaggedSupplier(this))
    }

    /**
     * Returns null until the fragment is added; once it is added, null arguments still give null,
     * and a missing "type" key gives 0 from Bundle.getInt.
     */
    val type: Int?
        get() {
            if (!isAdded) return null
            return arguments?.getInt("type")
        }

    /**
     * Because the subscription is sticky, a FusionDefaults posted before the register call in
     * initViews is delivered on the main thread right after registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun dataArrived(result: FusionDefaults) {
        // Passes the sticky event to EventBus.getDefault().removeStickyEvent before the throw below, so that call always runs
        // first.
        EventBus.getDefault().removeStickyEvent(result);
        throw NullPointerException()
    }

    override fun getTheme(): Int {
        // Any value other than 1, including null before the fragment is added, picks
        // BaseBottomSheetDialog.
        return if (type != 1) {
            R.style.BaseBottomSheetDialog
        } else {
            R.style.BottomSheetDialogWithNoElevation
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_make_waiting
    }

    override fun initViews() {
        // Back presses and outside touches do not dismiss the sheet.
        isCancelable = false
        titleView = rootView.findViewById(R.id.tvTitle)
        tipView = rootView.findViewById(R.id.tvTip)
        genVipView = rootView.findViewById(R.id.tvGenVip)
        cancelView = rootView.findViewById(R.id.tvCancel)
        closeView = rootView.findViewById(R.id.ivClose)
        val adContainer = rootView.findViewById<FrameLayout>(R.id.adContainer)
        // The check keeps a repeated initViews from registering twice; onDestroyView unregisters
        // behind the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Both subjects are reset before the flow id is read, so a true left over from an earlier
        // view does not carry into the new combined stream.
        readySubject.onNext(false)
        noFlowSubject.onNext(false)
        flowId = arguments?.getString("arg_flow_id")
        if (null == flowId) {
            noFlowSubject.onNext(true)
        }

        // The fragment itself is the lifecycle owner here, and each FusionStatus redraws the sheet
        // through updateStatus.
        viewModel.innerStatus.observe(this) { status -> updateStatus(this, status) }

        // Combines both subjects; emits true only when both are true
        val combiner = io.reactivex.functions.BiFunction<Boolean, Boolean, Boolean> { t1, t2 -> t1 && t2 }
        // These null checks and the empty-sources branch match the argument validation of
        // Observable.combineLatest; with two fixed sources the empty branch is never taken.
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(readySubject, "source1 is null")
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(noFlowSubject, "source2 is null")
        val combinerFunction = io.reactivex.internal.functions.Functions.toFunction(combiner)
        val bufferSize = Flowable.bufferSize()
        val sources = arrayOf<ObservableSource<Boolean>>(readySubject, noFlowSubject)
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(sources, "sources is null")
        val combined: Observable<Boolean> = if (sources.isEmpty()) {
            Observable.empty()
        } else {
            io.reactivex.internal.functions.ObjectHelper.requireNonNull(combinerFunction, "combiner is null")
            io.reactivex.internal.functions.ObjectHelper.verifyPositive(bufferSize, "bufferSize")
            // The queue capacity is twice Flowable.bufferSize(), so 128 becomes 256 through shl 1,
            // and delayError is false, so an error from either subject ends the stream at once.
            RxJavaPlugins.onAssembly(io.reactivex.internal.operators.observable.ObservableCombineLatest(sources, null, combinerFunction, bufferSize shl 1, false))
        }
        // Subscription happens on the io scheduler and results are delivered on the main thread.
        combined
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(FusionStatusObserver(this));

        val minFuseNumberText =
            AppConfig.getValue(RemoteConfigKey.AD_MIN_DISPLAY_DURATION_ID)
        // Defaults to 5 seconds when the remote value is missing, empty or non-numeric.
        val minFuseNumber = minFuseNumberText?.toIntOrNull() ?: 5

        // Null arguments give -1 and a missing key gives 0, and both skip the timer; a value of 30
        // starts a 30000 ms WaitingCountdownTimer.
        val argCountDown = (arguments?.getLong("arg_count_down") ?: -1L)
        if (argCountDown > 0) {
            argCountDownTimer = WaitingCountdownTimer(this, argCountDown * 1000)
            argCountDownTimer?.start()
        }

        // Both duration arguments get the same millisecond value, so the default 5 gives 5000;
        // multiplying by 1000L makes the product a Long.
        adCountDownTimer =
            FusionStatusCountdownTimer(this, minFuseNumber * 1000L, minFuseNumber * 1000L)
        adCountDownTimer?.start()


        cancelView?.setOnClickListener(FusionStatusCloseClickListener(this))
        closeView?.setOnClickListener(FusionStatusCancelListener(this))
        genVipView?.setOnClickListener(FusionStatusClickListener(this))
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes priority: when one exists, the context is never checked, even
        // if the parent does not implement StatusCallback.
        var attached = false
        if (parentFragment != null) {
            if (parentFragment is StatusCallback) {
                statusListener = parentFragment as StatusCallback?
            }
            attached = true
        }
        if (!attached && context is StatusCallback) {
            statusListener = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timers are cancelled first, so they stop ticking once the view is gone.
        argCountDownTimer?.cancel()
        adCountDownTimer?.cancel()
        flowId = null
        // subscription is cleared only when it is still live; one that is already disposed stays
        // referenced.
        subscription?.let {
            if (!it.isDisposed) {
                subscription?.dispose()
                subscription = null
            }
        }
        disposables.dispose()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing flowId here as well as in onDestroyView means a dismissed sheet holds no flow
        // id even while its view still exists.
        flowId = null
    }

    /**
     * 不支持
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        throw UnsupportedOperationException()
    }

    /**
     * 不支持
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException()
    }

    /**
     * 不支持
     */
    override fun show(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException()
    }


    companion object {

        private fun updateStatus(fragment: FusionStatusFragment, status: FusionStatus) {
            val queueInfo: QueueInfo? = status.queueInfo
            // A non-null queueInfo selects the queue layout, with the VIP and close buttons shown
            // and cancel hidden; the else branch shows the opposite set.
            if (null != queueInfo) {
                fragment.genVipView?.visibility = View.VISIBLE
                fragment.closeView?.visibility = View.VISIBLE
                fragment.cancelView?.visibility = View.GONE
                var queueName: String? = fragment.getString(R.string.editor_queue_title)
                // A missing position defaults to 1 and a missing waitTime to 0, so the texts are
                // always formatted with a number.
                val position = queueInfo.position ?: 1
                val waitTime = queueInfo.waitTime ?: 0
                val waitingTipText =
                    if (status.isVip == true) {
                        queueName = fragment.getString(R.string.editor_queue_premium_title)
                        fragment.getString(
                            R.string.editor_queue_premium_waiting,
                            position
                        )
                    } else {
                        // waitTime both picks the plural form and fills the placeholder, so 45
                        // selects the locale's form for 45 and formats 45 into it; a missing
                        // resource leaves the tip as an empty string.
                        try {
                            fragment.resources.getQuantityString(
                                R.plurals.editor_queue_waiting_second,
                                waitTime,
                                waitTime
                            )
                        } catch (e: Resources.NotFoundException) {
                            ""
                        }
                    }
                fragment.titleView?.text = queueName
                fragment.tipView?.text = waitingTipText
            } else {
                fragment.genVipView?.visibility = View.GONE
                fragment.closeView?.visibility = View.GONE
                fragment.cancelView?.visibility = View.VISIBLE
                val title: String =
                    if (status.clipType == 2) {
                        fragment.getString(R.string.task_running_title_clothes)
                    } else {
                        fragment.getString(R.string.task_running_title_makeup)
                    }
                fragment.titleView?.text = title
                // A null tip, either because an argument countdown is set or because
                // flowStatusDesc is null, leaves tipView with its current text.
                val waitingTipText: String? =
                    if ((fragment.arguments?.getLong("arg_count_down") ?: -1L) > 0) {
                        //已经开始倒计时。
                        null
                    } else {
                        status.flowStatusDesc
                    }
                if (null != waitingTipText) {
                    fragment.tipView?.text = waitingTipText
                }
            }
        }
    }

}
