/*
 * Handles a click in the count overflow fragment by loading an ad through its view model and
 * routing the outcome. The listener is told enabled is true before the load; success goes to
 * FusionCountOverflowConsumer, while an error switches it back to false, shows the error message
 * and dismisses the fragment. The subscription is added to the fragment's disposables.
 */
package app.fusion.ui

import android.view.View
import app.ad.fallback.AdResult
import app.ad.fallback.NotSupportedAdLoader
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.view.FusionCountOverflowFragment
import io.reactivex.functions.Consumer

internal class OverflowAdClickListener(private val fragment: FusionCountOverflowFragment) : MClickListener() {

    override fun onSingleClick(view: View) {
        fragment.listener?.onEnabledChange(true)

        Statistics.trackEvent("ad_click_look")
        fragment.disposables.add(
                (fragment.viewModel as NotSupportedAdLoader).load(fragment.requireActivity())
                        .subscribe(
                                FusionCountOverflowConsumer(fragment),
                                Consumer<Throwable> { showAdError(fragment, it) }
                        ))
    }

    companion object {

        private fun showAdError(fragment: FusionCountOverflowFragment, e: Throwable) {
            fragment.listener?.onEnabledChange(false)

            Toaster.show(e.message, Toaster.LENGTH_SHORT)
            fragment.dismiss()
        }

        @JvmStatic
        fun onAdSubscribed(fragment: FusionCountOverflowFragment, result: AdResult) {

            fragment.listener?.onEnabledChange(false)

            throw NullPointerException()
        }
    }
}
