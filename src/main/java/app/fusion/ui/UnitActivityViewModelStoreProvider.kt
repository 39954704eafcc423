/*
 * Supplies, on each call, the ViewModelStore of the activity hosting the unit's fragment;
 * requireActivity throws if that fragment is not attached.
 */
package app.fusion.ui

import androidx.lifecycle.ViewModelStore
import com.zenmerex.moxie.fusion.view.SubFragmentUnit

/**
 * 获取所在 Fragment 的 Activity 的 ViewModelStore
 */
internal class UnitActivityViewModelStoreProvider(private val unit: SubFragmentUnit) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = unit.requireFragment().requireActivity().viewModelStore
}
