/*
 * Shows one clothes category as a three-column grid and pages its cards from the server through
 * its own ClothesPanelViewModel. Results arrive on cardsLiveData and go to
 * ClothesListResultHandler; reaching the end of the list goes to ClothesLoadMoreListener, and taps
 * and long presses go to the two event hooks. Those helpers live outside the class and reach its
 * private model, adapter and arguments through the companion accessors, and they switch between
 * the grid and the empty view with showEmpty and showContent.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.fusion.ui.ClothesItemClickHook
import app.fusion.ui.ClothesListResultHandler
import app.fusion.ui.ClothesLoadMoreListener
import app.fusion.ui.ClothesLongClickHook
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.bean.APIResultObserver
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.presenter.ClothesPanelViewModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.pep.R

/**
 * One category page of the all-clothes panel: a grid of the category's cards, paged from the
 * server. A tap picks the card, a long press (un)collects it; both go to the fitting room holding
 * the panel.
 */
class ClothesPanelSubFragment : BaseFragment() {

    /**
     * Each page keeps its own model: its cards and paging position belong to its category only.
     * The role type is read from the arguments (the model's saved state).
     */
    private val viewModel: ClothesPanelViewModel by viewModels()

    /**
     * One adapter per fragment instance, kept when the view is re-created; initView attaches it to
     * each new RecyclerView.
     */
    private val adapter = FilterCementAdapter()

    /**
     * Empty string when the arguments lack the id, e.g. a fragment not made by newInstance.
     */
    private val categoryId: String
        get() = arguments?.getString(ARG_CATEGORY_ID) ?: ""

    private val categoryName: String
        get() = arguments?.getString(ARG_CATEGORY_NAME) ?: ""

    override fun getLayout(): Int = R.layout.fragment_clothes_panel_sub

    override fun initView(contentView: View) {
        contentView.findViewById<LoadMoreRecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@ClothesPanelSubFragment.adapter
            setOnLoadMoreListener(ClothesLoadMoreListener(this@ClothesPanelSubFragment))
        }
        adapter.addEventHook(ClothesItemClickHook(this, CementViewHolder::class.java))
        adapter.addEventHook(ClothesLongClickHook(this, CementViewHolder::class.java))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with the view's lifecycle, so a re-created view observes anew and no update
        // reaches a destroyed view.
        viewModel.cardsLiveData.observe(viewLifecycleOwner, APIResultObserver(ClothesListResultHandler(this), null, null, false))
        // Paging restarts at page 0 each time the view is created, and the first page is asked for
        // only after the observer is in place.
        viewModel.currentPage = 0
        viewModel.loadCategoryCards(categoryId, 0)
    }

    /**
     * Told of the cards picked in the panel; the holder of the all-clothes panel implements it.
     */
    interface Callback {
        fun onCardSelected(cateId: String, cateName: String, card: Card)

        fun onCardLikeClick(cateId: String?, card: Card)
    }

    companion object {
        private const val ARG_CATEGORY_ID = "category_id"
        private const val ARG_CATEGORY_NAME = "category_name"

        /**
         * Null ids or names are stored as null and read back as empty strings.
         */
        fun newInstance(categoryId: String?, categoryName: String?, roleType: Int): ClothesPanelSubFragment {
            val fragment = ClothesPanelSubFragment()
            val arg = Bundle()
            arg.putString(ARG_CATEGORY_ID, categoryId)
            arg.putString(ARG_CATEGORY_NAME, categoryName)
            // A code that findTypeByCode does not match falls back to RT2D; the value goes under
            // the view model's own key so the model can read it from its saved state.
            arg.putSerializable(ClothesPanelViewModel.ALL_CLOTH_ROLE_TYPE, RoleType.findTypeByCode(roleType) ?: RoleType.RT2D)
            fragment.arguments = arg
            return fragment
        }

        fun getModel(fragment: ClothesPanelSubFragment): ClothesPanelViewModel = fragment.viewModel

        fun getAdapter(fragment: ClothesPanelSubFragment): FilterCementAdapter = fragment.adapter

        fun getCategoryKey(fragment: ClothesPanelSubFragment): String = fragment.categoryId

        fun getCategoryOf(fragment: ClothesPanelSubFragment): String = fragment.categoryId

        fun getSubCategoryOf(fragment: ClothesPanelSubFragment): String = fragment.categoryName

        fun getPage(fragment: ClothesPanelSubFragment): String = fragment.categoryId

        /**
         * Does nothing while the fragment has no view.
         */
        fun showEmpty(fragment: ClothesPanelSubFragment) {
            fragment.view?.findViewById<View>(R.id.recyclerView)?.visibility = View.GONE
            fragment.view?.findViewById<View>(R.id.empty_view)?.visibility = View.VISIBLE
        }

        fun showContent(fragment: ClothesPanelSubFragment) {
            fragment.view?.findViewById<View>(R.id.empty_view)?.visibility = View.GONE
            fragment.view?.findViewById<View>(R.id.recyclerView)?.visibility = View.VISIBLE
        }
    }
}
