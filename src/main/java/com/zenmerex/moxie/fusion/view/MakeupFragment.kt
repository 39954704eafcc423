/*
 * Hosts the makeup editor's panel group and, whenever any shared editing state changes, recomputes
 * whether the current makeup can be saved as a formula. It takes activity-scoped view models for
 * the powder room, eyelid, lipstick, eye color, hair color, formulas and makeup, observes their
 * LiveData and routes each change into saveFormula. saveFormula cancels any refresh job still
 * running and launches a new MakeupRefreshCoroutine. Only a change of selectedFormula passes an
 * entity; every other trigger passes null. dispatchAction rejects most actions until a makeup
 * target has been committed.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.lifecycleScope
import app.fusion.task.EditorAction
import app.fusion.ui.EditorActionMarker
import app.fusion.ui.FuncCategoryModel
import app.fusion.ui.MakeupPanelClickListener
import app.fusion.ui.MakeupRefreshCoroutine
import app.fusion.ui.MakeupTabsProvider
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.presenter.EyeColorPanelViewModel
import com.zenmerex.moxie.fusion.presenter.EyelidPanelViewModel
import com.zenmerex.moxie.fusion.presenter.HairColorViewModel
import com.zenmerex.moxie.fusion.presenter.LipstickPanelViewModel
import com.zenmerex.moxie.fusion.presenter.MakeupFormulaViewModel
import com.zenmerex.moxie.fusion.presenter.MakeupViewModel
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.fragment_makeup.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MakeupFragment : EditorPanelGroupFragment<MakeupFragment.FragmentPanelListener>(FragmentPanelListener::class.java) {

    interface FragmentPanelListener : EditorActionMarker {
        fun setPanelEnabled(enabled: Boolean)
    }

    val powderRoomViewModel: PowderRoomViewModel
            by activityViewModels()

    val eyelidViewModel: EyelidPanelViewModel
            by activityViewModels()

    val lipstickViewModel: LipstickPanelViewModel
            by activityViewModels()

    val eyeColorViewModel: EyeColorPanelViewModel
            by activityViewModels()

    private val hairColorViewModel: HairColorViewModel
            by activityViewModels()

    val formulaViewModel: MakeupFormulaViewModel
            by activityViewModels()

    @get:JvmName("makeupViewModel")
    private val viewModel: MakeupViewModel
            by activityViewModels()

    /**
     * MakeupTabsProvider(this) is the lazy initializer, so the tab list is built on the first
     * getCategories call and then reused.
     */
    private val categoryModels: List<FuncCategoryModel>
            by lazy(MakeupTabsProvider(this))

    /**
     * Written through postOrSet and read by the observer at the end of onViewCreated, which
     * enables or disables both save views together.
     */
    val savableLiveData = MediatorLiveData<Boolean>()

    override fun getLayout() = R.layout.fragment_makeup

    override fun getCategories(): List<FuncCategoryModel> {
        return categoryModels
    }

    override fun getViewModel(): MakeupViewModel = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe call leaves the save click unset when the synthetic view is absent.
        tvSaveFormula?.setOnClickListener(MakeupPanelClickListener(this))

        // While processing, saving is switched off at once; when processing ends, the savable
        // state is recomputed instead of being switched back on blindly.
        powderRoomViewModel.processingStateLive.observe(viewLifecycleOwner) { inUse ->
            if (inUse) {
                savableLiveData.postOrSet(false)
            } else {
                saveFormula(selected = null)
            }
        }

        // LiveData replays its current value to a new observer, so each of these observers can
        // fire right after setup; the cancel in saveFormula means only the last launched refresh
        // runs to the end.
        powderRoomViewModel.committedParamsLive.observe(viewLifecycleOwner) {
            saveFormula(selected = null)
        }

        lipstickViewModel.selectedLipstick.observe(viewLifecycleOwner) {
            saveFormula(selected = null)
        }

        powderRoomViewModel.resultLive.observe(viewLifecycleOwner) {
            saveFormula(selected = null)
        }

        viewModel.makeupState.observe(viewLifecycleOwner) {
            saveFormula(selected = null)
        }

        // The only trigger that hands a concrete formula to the refresh, so that refresh knows
        // which entry was chosen.
        formulaViewModel.selectedFormula.observe(viewLifecycleOwner) {
            saveFormula(selected = it)
        }

        eyelidViewModel.itemLiveData.observe(viewLifecycleOwner) {
            saveFormula(selected = null)
        }

        eyeColorViewModel.getColorLiveData().observe(viewLifecycleOwner) {
            saveFormula(selected = null)
        }

        eyeColorViewModel.getStrengthLiveData().observe(viewLifecycleOwner) {
            saveFormula(selected = null)
        }

        savableLiveData.observe(viewLifecycleOwner) { savable ->
            vgSaveFormula?.isEnabled = savable
            tvSaveFormula?.isEnabled = savable
        }

    }

    /**
     * Holds the most recent refresh so that a newer trigger can cancel it; the last trigger wins.
     */
    private var saveJob: Job? = null

    /**
     * Lets callers recompute the save state without a selection, exactly as the observers do.
     */
    fun setupTips() = saveFormula(selected = null)

    private fun saveFormula(selected: MakeupFormula.Entity?) {
        saveJob?.let {
            // Cancelling a job that has already completed has no effect; the isActive check only
            // skips that call.
            if (it.isActive) {
                it.cancel()
            }
        }
        // lifecycleScope ties the refresh to the fragment's lifecycle, so it is cancelled when the
        // fragment is destroyed.
        saveJob = lifecycleScope.launch { MakeupRefreshCoroutine(this@MakeupFragment, selected).refresh() }
    }

    override fun dispatchAction(action: EditorAction) {
        // Formula and makeup-target actions always pass through. Any other action needs committed
        // params with a non-null makeupTgtGuid, and a null params value blocks it too; for
        // example, ACTION_FORMULA works before anything is committed.
        val resultParams = powderRoomViewModel.committedParamsLive.value
        if (action != EditorAction.ACTION_FORMULA &&
            action != EditorAction.ACTION_MAKEUP_TARGET &&
            resultParams?.makeupTgtGuid == null
        ) {
            val actionIds = getString(action.actionNameRes)
            // The blocked action's display name is formatted into the toast text, and the current
            // action stays unchanged.
            Toaster.show(getString(R.string.forbidden_action_without_makeup, actionIds), Toaster.LENGTH_SHORT)
            return
        }

        viewModel.setCurrentAction(action)
    }

}
