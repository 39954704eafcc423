/*
 * Supplies the default ViewModel factory of the activity hosting the unit's fragment;
 * requireActivity throws if that fragment is detached.
 */
package app.fusion.ui

import androidx.lifecycle.ViewModelProvider
import com.zenmerex.moxie.fusion.view.SubFragmentUnit

class SubFragmentUnitViewModelFactory(private val unit: SubFragmentUnit) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return unit.requireFragment().requireActivity().defaultViewModelProviderFactory
    }
}
