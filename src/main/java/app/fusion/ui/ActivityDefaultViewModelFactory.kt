/*
 * Wraps the CommonUtils factory lookup for the fragment's activity in a zero-argument function, so
 * the factory is fetched only when invoke runs and not when this object is built.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

class ActivityDefaultViewModelFactory(
    private val receiverRef: Fragment,
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return CommonUtils.getActivityViewModelFactory(
            receiverRef,
            "requireActivity()",
            "requireActivity().defaultViewModelProviderFactory",
        )
    }
}
