/*
 * Prepares the publish screen's text input with a 200-character limit, a newline filter and a
 * length watcher, sets the indicator to "0/200" and wires the publish button. The view model and
 * the loading dialog are created lazily on first use. onStart and onStop add and remove a global
 * layout listener on the input, but only once that listener has been assigned.
 */
package com.zenmerex.moxie.fusion.view

import android.text.InputFilter
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.fusion.ui.ConditionalNewlineFilter
import app.fusion.ui.DressShowInputLengthWatcher
import app.fusion.ui.DressShowPublishClickListener
import com.galravan.mdlog.MDLog
import com.tellavo.framework.view.LoadingDialog
import com.zenmerex.moxie.fusion.presenter.DressShowPublishViewModel

class DressShowPublisherUnit protected constructor() : SubFragmentUnit(null, null) {

    /**
     * The dialog is built on the first getLoadingDialog call, which needs requireContext to be
     * available at that moment.
     */
    private val loadingDialogLazy: Lazy<LoadingDialog> = lazy { LoadingDialog(requireContext) }

    private val publishViewModelLazy: Lazy<DressShowPublishViewModel> = fragment.activityViewModels()

    private lateinit var layoutListener: ViewTreeObserver.OnGlobalLayoutListener

    private fun getLoadingDialog(): LoadingDialog {
        return loadingDialogLazy.value
    }

    val publishViewModel get() = publishViewModelLazy.value

    override fun onCreate() {
        val input = stateHolder?.findViewSafely<EditText>("input")
        input ?.apply {
            // Assigning filters replaces any filters already on the field, and the limit of 200
            // matches the "0/200" indicator.
            this.filters = arrayOf(InputFilter.LengthFilter(200), ConditionalNewlineFilter())
            addTextChangedListener(DressShowInputLengthWatcher(this@DressShowPublisherUnit))
        }
        val inputHint = stateHolder?.findViewSafely<TextView>("input_length_indicator")
        inputHint ?.text = "0/200"
        stateHolder?.findViewSafely<View>("publish")?.setOnClickListener(DressShowPublishClickListener(this@DressShowPublisherUnit))
    }

    override fun onStart() {
        stateHolder?.findViewSafely<EditText>("input") ?.apply {
            // The listener is attached only when the input is visible, and the isInitialized check
            // avoids the exception thrown when reading an unassigned lateinit.
            if(visibility == View.VISIBLE && this@DressShowPublisherUnit::layoutListener.isInitialized) {
                MDLog.i("dress_show_publish", "add global layout listener", null)
                // Removing before adding keeps repeated onStart calls from registering the same
                // listener twice.
                viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
        }
    }

    override fun onStop() {
        MDLog.i("dress_show_publish", "remove global layout listener", null)
        stateHolder?.findViewSafely<EditText>("input") ?.apply {
            if (this@DressShowPublisherUnit::layoutListener.isInitialized) viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        }
    }

    fun onDismissFinished() {

    }

    companion object

}
