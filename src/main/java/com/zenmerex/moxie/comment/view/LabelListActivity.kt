/*
 * Shows the clips for one label under a collapsing header. The launcher packs label name, id,
 * source, list type, network flag and type into the intent, and initView reads them back, paints a
 * random pastel gradient behind the window and picks a clip-list fragment for the
 * "/v1/clip/list/byLabel" query. initEvent fades the toolbar title in and the description block
 * out as the app bar collapses. The fragment reports its item count through onListCountChanged,
 * which fills the header count text.
 */
package com.zenmerex.moxie.comment.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.ViewGroup
import app.fusion.clip.Statistics.PageSource
import com.tellavo.framework.base.BaseToolbarActivity
import com.tellavo.framework.util.StatusBarUtil
import com.tellavo.framework.util.UIUtil
import com.google.android.material.appbar.AppBarLayout
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.view.BaseClipListFragment
import com.zenmerex.moxie.home.view.ClipList4Fragment
import com.zenmerex.moxie.home.view.ClipList6Fragment
import com.zenmerex.moxie.home.view.ClipListFragment
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_label_list.*
import kotlin.math.abs
import kotlin.random.Random

class LabelListActivity : BaseToolbarActivity(), BaseClipListFragment.OnListCountListener{

    /**
     * Random.nextInt(6) indexes this list, so it must keep at least six entries.
     */
    private val colorPalette = listOf("#CCF0E1", "#FCE2CE", "#DEDDFA", "#FFD5E5",
        "#DDDDDD", "#CBE2B0")
    /**
     * These defaults match the defaults used when reading the intent in initView.
     */
    var listType = 2
    var isNetwork = 0
    var type = 1
    companion object LabelListLauncher{
        /**
         * initView reads label, label_id and source with !!, so starting the screen without this
         * launcher and those extras throws.
         */
        fun startLabelList(context: Context, name: String, id: String, source: String, listType:Int, isNetwork: Int, type: Int) {
            val starter = Intent(context, LabelListActivity::class.java).apply {
                putExtra("label", name)
                putExtra("label_id", id)
                putExtra("source", source)
                putExtra("list_type", listType)
                putExtra("is_network", isNetwork)
                putExtra("type", type)
            }
            context.startActivity(starter)
        }
    }


    override fun initView() {
        StatusBarUtil.setStatusBarTransparent(this, com.talvetra.mnn.R.id.content)
        var coordinator: ViewGroup = activity_coordinatorLayout
        // The status bar is made transparent, so the coordinator is padded by its height to keep
        // content below it.
        coordinator.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        val index = Random.nextInt(6)
        val linear = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
            Color.parseColor(colorPalette[index]),
            UIUtil.getColor(R.color.bg_transparent)
        ))
        // The palette colour fades to transparent over a white layer, so the top tint ends on
        // white.
        val layers = arrayOf(ColorDrawable(UIUtil.getColor(R.color.white)), linear)
        window?.setBackgroundDrawable(LayerDrawable(layers))
        label = intent.getStringExtra("label")!!
        labelId = intent.getStringExtra("label_id")!!
        source = intent.getStringExtra("source")!!
        listType = intent.getIntExtra("list_type", 2)
        isNetwork = intent.getIntExtra("is_network", 0)
        type = intent.getIntExtra("type", 1)

        initToolbar()
        tvToolbarTitle.text = label
        tvLabel.text = label

        val params = hashMapOf<String, String>()
        params["label"] = labelId
        params["is_network"] = isNetwork.toString()
        val queryParams = ClipListParams("/v1/clip/list/byLabel",
            params, source = "label_list")
        // type 2 gives ClipList6Fragment; type 1 gives ClipListFragment for listType 1,
        // ClipList4Fragment for 4, otherwise BaseClipListFragment; any other type gives
        // BaseClipListFragment. In each BaseClipListFragment case avatars are shown only when
        // listType is 2.
        val fragment = when(type) {
            2 -> {
                ClipList6Fragment.newInstance(queryParams, PageSource.OTHER)
            }

            1 -> {
                when(listType) {
                    1 -> { ClipListFragment.newInstance(queryParams, PageSource.OTHER) }
                    4 -> { ClipList4Fragment.newInstance(queryParams, PageSource.OTHER)  }
                    2 -> {queryParams.isShowAvatar = true
                        BaseClipListFragment.newInstance(queryParams,  PageSource.OTHER)}
                    else -> {queryParams.isShowAvatar = false
                        BaseClipListFragment.newInstance(queryParams,  PageSource.OTHER)}
                }
                }

            else -> {
                queryParams.isShowAvatar = listType == 2
                BaseClipListFragment.newInstance(queryParams, PageSource.OTHER)
            }

        }

        // Adds the fragment only when the container is empty, so a recreated activity keeps its
        // restored fragment instead of stacking a second one.
        if (supportFragmentManager.findFragmentById(R.id.flContain) == null) {
            supportFragmentManager.beginTransaction().add(R.id.flContain, fragment).commitNowAllowingStateLoss()
        }
    }

    override fun getLayoutRes() = R.layout.activity_label_list

    override fun initEvent() {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            val percentage = verticalOffset.toFloat() / layout.totalScrollRange
            tvToolbarTitle.alpha = abs(percentage)
            if (abs(percentage) > 0.5) {
                desLayout.alpha = 0f
            }else {
                desLayout.alpha = 1 - (abs(percentage))
            }
        })
    }

    lateinit var label: String
    lateinit var labelId: String
    lateinit var source: String

    /**
     * A non-empty des from the fragment wins; otherwise a count of zero or less clears the text,
     * type 1 uses the plural resource with count, and other types append a fixed suffix to the
     * count.
     */
    override fun onListCountChanged(count: Int, des: String) {
        if (!des.isNullOrEmpty()) {
            tvCountDes.text = des
        } else {
            if (count <= 0) {
                tvCountDes.text = ""
            }else {
                if (type == 1) {
                    tvCountDes.text =
                        resources.getQuantityString(R.plurals.clip_label_header_total, count, count)
                }else {
                    tvCountDes.text = "${count}个相关衣服"
                }

            }
        }
    }
}
