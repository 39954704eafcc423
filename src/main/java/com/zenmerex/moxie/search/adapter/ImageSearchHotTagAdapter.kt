/*
 * Lays out hot search tags in a list where each item is one row of up to six words, drawn as two
 * sub-rows of three cells. The rows list must be assigned before binding. onBindViewHolder fills
 * the first rowData.size cells with an image, name and number, and hides the remaining cells. It
 * shows the second sub-row only when the row has more than three words. Each ViewHolder sizes its
 * row to the screen width minus 24dp and each cell to a third of that.
 */
package com.zenmerex.moxie.search.adapter

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.glide.ImageLoader

import com.tellavo.framework.util.ColorUtils
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.search.bean.SearchTagInfo
import com.zenmerex.pep.R

/**
 * 热门标签 Adapter
 */
open class ImageSearchHotTagAdapter :
    RecyclerView.Adapter<ImageSearchHotTagAdapter.ViewHolder>() {

    /**
     * One inner list per adapter item. As a lateinit, it throws if getItemCount or binding runs
     * before it is assigned.
     */
    lateinit var rows: List<List<SearchTagInfo.Word>>

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rowData = rows[position]

        // Cells 1 to 3 sit in the first sub-row, so three or fewer words do not need the second
        // one. For example, four words show both sub-rows, with cells 5 and 6 made invisible by
        // the second loop.
        if (rowData.size <= 3) {
            holder.row2Layout.visibility = View.GONE
        } else {
            holder.row2Layout.visibility = View.VISIBLE
        }
        // Views past rowData.size are hidden and their click listeners cleared; a row longer
        // than six would index past the holder lists.
        for (index in 0 until rowData.size) {
            holder.itemViews[index].visibility = View.VISIBLE
            ImageLoader(rowData[index].bgImg).apply {
                // The word's color string gives the placeholder shown while bgImg loads.
                placeholder = ColorDrawable(ColorUtils.parseColor(rowData[index].color, 0))
                centerCrop = true
            }.into(holder.bgImages[index])
            holder.nameViews[index].text = rowData[index].word
            holder.numberViews[index].text = rowData[index].no.toString()

            // Each bind replaces the listener, so a recycled cell reacts to the word of its
            // current row. A click sends Moxie.analyze the tag-click string resource and the word,
            // then passes the word to SearchDataTransferCenter.clickHotTag.
            holder.itemViews[index].setOnClickListener {
                rowData[index].let {
                    Moxie.analyze(R.string.Search_Click_CaotangTag, it.word)
                    SearchDataTransferCenter.clickHotTag(it.word)
                }
            }
        }
        // INVISIBLE rather than GONE keeps each unused cell's width, so the filled cells stay
        // aligned in thirds. Clearing the listener stops a recycled cell from firing for a word it
        // no longer shows.
        for (index in rowData.size until holder.itemViews.size) {
            holder.itemViews[index].visibility = View.INVISIBLE
            holder.itemViews[index].setOnClickListener(null)
        }
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.listitem_image_search_hot_tag, parent, false)
        return ViewHolder(view)
    }

    fun release() {

    }

    /**
     * The four lists stay index-aligned: position i in each list belongs to cell item(i+1). That
     * is the index onBindViewHolder uses for word i.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val row2Layout: LinearLayout
        val itemViews = arrayListOf<View>()
        val bgImages = arrayListOf<ImageView>()
        val nameViews = arrayListOf<TextView>()
        val numberViews = arrayListOf<TextView>()

        init {
            itemView.findViewById<LinearLayout>(R.id.row1Layout)
            row2Layout = itemView.findViewById(R.id.row2Layout)
            itemView.layoutParams.let {
                // The row is the screen width less 24dp. The layout params are assigned back so
                // the new width takes effect.
                it.width = UIUtil.getScreenWidth() - UIUtil.dip2px(24f)
                itemView.layoutParams = it
            }
            itemViews.add(itemView.findViewById(R.id.item1))
            itemViews.add(itemView.findViewById(R.id.item2))
            itemViews.add(itemView.findViewById(R.id.item3))
            itemViews.add(itemView.findViewById(R.id.item4))
            itemViews.add(itemView.findViewById(R.id.item5))
            itemViews.add(itemView.findViewById(R.id.item6))
            itemViews.forEach { itemView ->
                itemView.layoutParams.let {
                    // Integer division gives each cell a third of the row. For example, on a
                    // 1080px screen at 3x density: (1080 - 72) / 3 = 336px.
                    it.width = (UIUtil.getScreenWidth() - UIUtil.dip2px(24f)) / 3
                    itemView.layoutParams = it
                }
                bgImages.add(itemView.findViewById(R.id.iv_background))
                nameViews.add(itemView.findViewById(R.id.tv_name))
                numberViews.add(itemView.findViewById(R.id.tv_number))
            }
        }
    }
}
