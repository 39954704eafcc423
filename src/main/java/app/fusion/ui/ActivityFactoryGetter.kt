/*
 * Supplies the host activity's default ViewModel factory for the given fragment each time it is
 * invoked, via CommonUtils.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import app.util.CommonUtils

class ActivityFactoryGetter(val receiver: Fragment) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
    override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory = CommonUtils.getActivityViewModelFactory( receiver, "requireActivity()", "requireActivity().defaultViewModelProviderFactory")
}
