/*
 * Lets a fragment pass its activity's default ViewModelProvider.Factory as a function, so the
 * CommonUtils lookup happens only when invoke is called.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

class FragmentViewModelFactory(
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
