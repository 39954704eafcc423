/*
 * Binds five view models shared with the host activity, so it sees the same state as that
 * activity's other fragments; it builds no view itself.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.zenmerex.moxie.fusion.presenter.ClothesTargetViewModel
import com.zenmerex.moxie.fusion.presenter.DressActionViewModel
import com.zenmerex.moxie.fusion.presenter.FusionViewModel
import com.zenmerex.moxie.fusion.presenter.MakeupTargetViewModelDeprecated
import com.zenmerex.moxie.fusion.presenter.PanelViewModel

class EditorStatisticFragment : Fragment() {
    /**
     * These delegates resolve lazily through the activity, so first access before the fragment is
     * attached throws.
     */
    private val viewModel: FusionViewModel by activityViewModels()
    private val panelViewModel: PanelViewModel by activityViewModels()
    private val dressActionViewModel: DressActionViewModel by activityViewModels()
    private val makeupViewModel: MakeupTargetViewModelDeprecated by activityViewModels()
    private val clothesViewModel: ClothesTargetViewModel by activityViewModels()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
