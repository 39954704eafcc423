/*
 * Shows a bottom sheet offering to watch an ad, remove ads or close, and hands each button's click
 * to its own listener class, which is given this fragment. onAttach picks the
 * OverflowActionListener to report to: the parent fragment when there is one, otherwise the host
 * activity. It throws if the chosen host doesn't implement that listener. The ad controller and
 * the disposables are internal, so other classes in the module can use them. The disposables are
 * released in onDestroy.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.ad.fallback.AdController
import app.fusion.ui.FusionOverflowClickListener
import app.fusion.ui.OverflowActionListener
import app.fusion.ui.OverflowAdClickListener
import app.fusion.ui.OverflowDismissListener
import app.fusion.ui.RequestTagFactory
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.pep.R
import io.reactivex.disposables.CompositeDisposable

class FusionCountOverflowFragment : RoundBottomSheetDialogFrag() {

    /**
     * The controller is made on first access by the initializer built from this fragment, not when
     * the fragment is constructed.
     */
    internal val viewModel: AdController by lazy(RequestTagFactory(this))
    internal val disposables = CompositeDisposable()

    private var watchAdView: TextView? = null
    private var removeAdView: TextView? = null
    private var closeView: ImageView? = null

    /**
     * It is assigned only in onAttach, and code outside the class can read it but not replace it.
     */
    var listener:OverflowActionListener? = null
        private set

    override fun getLayoutResId(): Int = R.layout.fragment_fusion_count_overflow

    override fun initViews() {
        watchAdView = rootView.findViewById(R.id.tvWatchAd)
        removeAdView = rootView.findViewById(R.id.tvRemoveAd)
        closeView = rootView.findViewById(R.id.ivClose)

        watchAdView?.setOnClickListener(OverflowAdClickListener(this))
        removeAdView?.setOnClickListener(FusionOverflowClickListener(this))
        closeView?.setOnClickListener(OverflowDismissListener(this))
    }



    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence, so when this fragment is nested the activity is
        // never checked, even if it implements the listener.
        if(parentFragment != null){
            if(parentFragment !is OverflowActionListener){
                throw RuntimeException("parent fragment must impl FusionCountOverflowTransaction")
            } else {
                // The cast cannot yield null here because the type check above already passed.
                listener = parentFragment as? OverflowActionListener
            }
        } else if(context !is OverflowActionListener){
            throw RuntimeException("host activity must impl FusionCountOverflowTransaction")
        } else {
            listener = context
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After dispose, the CompositeDisposable disposes anything added to it rather than holding
        // it.
        disposables.dispose()
    }



}
