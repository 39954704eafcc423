/*
 * Supplies the hosting activity's default ViewModel factory whenever invoked, by passing the
 * wrapped fragment and two text arguments to CommonUtils.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

internal class ActivityViewModelFactoryProvider3(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return CommonUtils.getActivityViewModelFactory(fragment,
                "requireActivity()",
                "requireActivity().defaultViewModelProviderFactory")
    }
}
