/*
 * Shows a header cell that holds a horizontal RecyclerView of recommended cards. The model owns
 * one adapter, and one click hook registered at construction opens the card preview for any tapped
 * CardPreRecommendCardItemModel. Each bind sets a horizontal LinearLayoutManager, attaches the
 * adapter and adds one card model per entry in cardDetail.recommendList, passing the index and
 * list size so the first and last cards get edge margins.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.content.Context
import android.view.View
import app.fusion.clip.Statistics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewActivity
import com.zenmerex.pep.R

class CardPreRecommendHeaderItemModel(val context: Context, val cardDetail: CardDetail) :
    BaseFilterCementModel<CardPreRecommendHeaderItemModel.ViewHolder>() {
    /**
     * Created once per header model, so the nested list and its click hook are shared by every
     * holder this model is bound to.
     */
    var adapter: SimpleCementAdapter = FilterCementAdapter()

    init {
        // Registered in init, before bindData attaches the adapter, so the hook is in place before
        // any card view exists.
        adapter.addEventHook(object :
            OnClickEventHook<CementViewHolder>(CementViewHolder::class.java) {
            override fun onClick(
                view: View,
                viewHolder: CementViewHolder,
                position: Int,
                rawModel: CementModel<*>
            ) {
                // Models of any other type in the nested list are ignored on click.
                if (rawModel is CardPreRecommendCardItemModel) {
                    CardPreviewActivity.start(context, Statistics.PageSource.OTHER, rawModel.card.clipId)
                }
            }

            override fun onBindMany(viewHolder: CementViewHolder): List<View>? {
                // Makes the whole card view the click target instead of a child view.
                return listOf(viewHolder.itemView)
            }
        })
    }

    override fun bindData(holder: ViewHolder) {
        super.bindData(holder)
        holder.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.recyclerView.adapter = adapter
        // Adds the models on each bind; addDataList extends the adapter's contents rather than
        // replacing them.
        adapter.addDataList(cardDetail.recommendList.mapIndexed { i, c ->
            CardPreRecommendCardItemModel(
                i,
                cardDetail.recommendList.size,
                c
            )
        })
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> =
        CementAdapter.IViewHolderCreator { ViewHolder(it) }

    override fun getLayoutRes(): Int = R.layout.item_card_preview_recommend_header

    /**
     * No business id for this model; it returns null where the card models return a composite key.
     */
    override fun getBusinessId() = null

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {

        val recyclerView: RecyclerView = itemView.findViewById(R.id.reRv)

    }

}
