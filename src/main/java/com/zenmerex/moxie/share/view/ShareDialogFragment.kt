/*
 * Bottom-sheet dialog that lists the share ways from the alter info handed over by ShareActivity
 * and lets the user request a share code. initViews reads the arguments, filters the share ways
 * and fills a horizontal list whose item clicks go through ShareClickHook. The copy-code button
 * asks the presenter for alter info tagged with the copy-code share way. Presenter replies return
 * through showConfigInfo, which passes the config on to shareToPlatform, and through showShareUrl,
 * which swaps this dialog for a ManualShareDialog. On destroy it finishes the host activity,
 * unless showShareUrl set keepHost.
 */
package com.zenmerex.moxie.share.view

import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.device.AppStorage
import app.share.ShareHelper
import app.share.ShareWay
import app.share.click.ShareClickHook
import app.share.view.ShareView
import androidx.recyclerview.widget.LinearLayoutManager
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.google.gson.Gson
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.share.adapter.ShareItemModel
import com.zenmerex.moxie.share.bean.ShareAlterInfo
import com.zenmerex.moxie.share.bean.ShareConfigInfo
import com.zenmerex.moxie.share.presenter.SharePresenterImpl
import com.zenmerex.pep.R
import java.lang.reflect.Type

class ShareDialogFragment : RoundBottomSheetDialogFrag(), ShareView {
    override fun getLayoutResId(): Int {
        return R.layout.dialog_share
    }

    override fun onDestroy() {
        super.onDestroy()
        // The finishing check stops a second finish when the activity is already closing. After
        // showShareUrl the manual dialog closes the activity instead.
        if (!keepHost && activity != null && !requireActivity().isFinishing) {
            requireActivity().finish()
        }
    }

    private var source: String = ""
    private var clipId: String = ""
    private var eventData: HashMap<String, Any>? = null
    private var alterInfo: ShareAlterInfo? = null
    /**
     * Set only in showShareUrl; while it is true, onDestroy leaves the host open so that the
     * manual dialog's dismiss listener can close it.
     */
    private var keepHost = false
    private val presenter: SharePresenterImpl = SharePresenterImpl(this, this.lifecycle)

    private var adapter = SimpleCementAdapter()

    /**
     * The hook registered in initViews is given this fragment; these getters expose its source,
     * clip id and presenter.
     */
    fun getSource() = source

    fun getClipId() = clipId

    fun getPresenter() = presenter

    override fun getExtraParams(): HashMap<String, Any>? = eventData


    override fun showShareUrl(shareWay: String, title: String, content: String) {
        // A detached or finishing host cannot show the manual dialog, so the reply is dropped.
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        val host = requireActivity()
        val manualShareDialog = ManualShareDialog(host)
        manualShareDialog.showInfo(shareWay, title, content)
        // The listener captures the activity rather than the fragment, because the fragment is
        // dismissed below while the manual dialog stays up.
        manualShareDialog.setOnDismissListener {
            if (!host.isFinishing) {
                host.finish()
            }
        }
        manualShareDialog.show()
        // ShareActivity stays open while the manual dialog is showing and closes when it is
        // dismissed.
        keepHost = true
        dismiss()
    }

    override fun showConfigInfo(source: String, info: ShareConfigInfo, shareWay: String) {
        // Config replies are forwarded with the share way the presenter reported.
        presenter.shareToPlatform(info, shareWay)
    }

    override fun showToast(content: String) {
    }

    override fun showAlterInfo(source: String, info: ShareAlterInfo) {

    }

    override fun initViews() {
        // alter_info is set only by ShareActivity.showAlterInfo, and share_code only by the text
        // branch of its showConfigInfo; missing strings default to empty.
        alterInfo = requireArguments().getParcelable("alter_info")
        source = requireArguments().getString("source", "")
        clipId = requireArguments().getString("clipid", "")
        val shareCode: String = requireArguments().getString("share_code", "")
        val json = requireArguments().getString("event_data")
        if (json != null){
            eventData = Gson().fromJson<HashMap<String, Any>>(json, HashMap::class.java as Type)
        }
        val rvShare = fview<LoadMoreRecyclerView>(R.id.rvShare)
        // Without alter info, which is the text-config path, the list is hidden and only the
        // copy-code button remains.
        if (alterInfo != null) {
            rvShare.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter.addEventHook(ShareClickHook(this, ShareItemModel.ViewHolder::class.java))
            rvShare.adapter = adapter
            // Only offer QQ / WeChat share ways when the matching app is installed
            val filter = alterInfo?.shareWay?.filter {
                // Any type not matched by the when stays in the list; the two checked groups are
                // kept only when their app package is installed.
                var isSuject = true
                val context = AppStorage.application
                when (it.type) {
                    ShareWay.SHARE_WAY_QQ.desc, ShareWay.SHARE_WAY_QZONE.desc -> {
                        isSuject = ShareHelper.isAppInstalled(context, "com.tencent.mobileqq")
                    }
                    ShareWay.SHARE_WAY_WEIXIN.desc, ShareWay.SHARE_WAY_WEIXIN_FRIEND.desc -> {
                        isSuject = ShareHelper.isAppInstalled(context, "com.tencent.mm")
                    }
                }
                isSuject
            }
            // Items are added in the order the alter info lists them, after filtering.
            filter!!.forEach {
                adapter.addData(ShareItemModel(it))
            }
            // The alter info is expected to carry a share code
            val code = alterInfo?.code!!

        } else {
            rvShare.visibility = View.GONE
        }


        val tvShareCode = fview<TextView>(R.id.tvShareCode)
        // Pill-shaped background: a 50dp corner radius on a fixed colour.
        tvShareCode.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(50f), Color.parseColor("#C7C1DE"))
        tvShareCode.text = getString(R.string.share_copy_clip_code_desc)
        // Each tap sends a new alter request tagged with the copy-code share way, with the clip id
        // added only for source "clip"; the reply comes back to this fragment's callbacks.
        tvShareCode.setOnClickListener {
            val params = HashMap<String, String>()
            params["source"] = source
            params["share_way_type"] = ShareWay.SHARE_WAY_COPY_CODE.desc
            if (source == "clip") {
                params["clipid"] = clipId
            }
            presenter.fetchShareAlter(source, params)
        }

    }
}
