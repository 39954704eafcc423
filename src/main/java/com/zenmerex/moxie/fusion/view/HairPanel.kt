/*
 * Provides the hair editing panel as an EditorPanelGroupFragment that inflates fragment_hair,
 * shares HairPanelViewModel with the host activity and builds its category tabs through
 * HairTabsProvider.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.activityViewModels

import app.fusion.ui.EditorActionMarker
import app.fusion.ui.FuncCategoryModel
import app.fusion.ui.HairTabsProvider

import com.zenmerex.moxie.fusion.presenter.HairPanelViewModel
import com.zenmerex.pep.R

class HairPanel : EditorPanelGroupFragment<EditorActionMarker>(EditorActionMarker::class.java) {

    private val hairViewModel: HairPanelViewModel by activityViewModels()

    /**
     * The list is built lazily on first access, so getCategories returns the same list on every
     * later call.
     */
    private val hairItems: List<FuncCategoryModel> by lazy(HairTabsProvider(this))

    override fun getLayout(): Int {
        return R.layout.fragment_hair
    }

    override fun getCategories(): List<FuncCategoryModel> {
        return hairItems
    }

    override fun getViewModel(): HairPanelViewModel {
        return hairViewModel
    }

}
