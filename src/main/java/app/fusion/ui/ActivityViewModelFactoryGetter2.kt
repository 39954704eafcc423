/*
 * Yields a ViewModelProvider.Factory on each call by passing the fragment and two strings naming
 * the requireActivity() lookups to CommonUtils.getActivityViewModelFactory.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

internal class ActivityViewModelFactoryGetter2(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
  public override fun invoke(): ViewModelProvider.Factory =  CommonUtils.getActivityViewModelFactory(fragment,
      "requireActivity()", "requireActivity().defaultViewModelProviderFactory");
}
