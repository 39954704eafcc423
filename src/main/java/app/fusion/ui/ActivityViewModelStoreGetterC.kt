/*
 * Returns, on each invoke, the ViewModelStore that CommonUtils.getActivityViewModelStore gives for
 * the fragment and the two requireActivity() expression strings.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

internal class ActivityViewModelStoreGetterC(private val fragment: Fragment) : Function0<ViewModelStore> {
  public override fun invoke(): ViewModelStore =  CommonUtils.getActivityViewModelStore(fragment,
      "requireActivity()", "requireActivity().viewModelStore");
}
