/*
 * Hands back the host activity's default ViewModel factory for the receiver fragment whenever
 * invoked, through CommonUtils.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import app.util.CommonUtils

class ActivityFactorySupplier(val receiver: Fragment) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
    override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory = CommonUtils.getActivityViewModelFactory( receiver, "requireActivity()", "requireActivity().defaultViewModelProviderFactory")
}
