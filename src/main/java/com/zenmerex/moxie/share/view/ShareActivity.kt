/*
 * Opens the share flow from the extras written by launch: it reads the source, clip id, page
 * source and optional event data, then asks the presenter for share settings. The answer comes
 * back through showConfigInfo or showAlterInfo. Debug builds send the config request and other
 * builds send the alter request. A link config goes straight to the system chooser and closes the
 * activity. A text config, or any alter info, is handed to ShareDialogFragment along with the
 * source and clip id, and for alter info the event data as JSON as well.
 */
package com.zenmerex.moxie.share.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.device.AppStorage
import app.share.ShareHelper
import app.share.ShareWay
import app.share.view.ShareView
import com.tellavo.framework.base.BaseActivity
import com.google.gson.Gson
import com.zenmerex.moxie.share.bean.ShareAlterInfo
import com.zenmerex.moxie.share.bean.ShareConfigInfo
import com.zenmerex.moxie.share.presenter.SharePresenterImpl
import java.lang.reflect.Type

class ShareActivity : BaseActivity(), ShareView {

    var source = ""
    var clipId = ""
    /**
     * Decoded from the "event_data" extra and null when launch was given none; returned by
     * getExtraParams and stored on ShareHelper before a link share is reported.
     */
    var eventData: HashMap<String, Any>? = null
    var pageSource: String = ""
    /**
     * Built with this activity as the view and with its lifecycle; replies arrive through the
     * ShareView callbacks below.
     */
    private val presenter: SharePresenterImpl = SharePresenterImpl(this, this.lifecycle)

    override fun initData() {
        source = intent.getStringExtra("source")!!
        clipId = intent.getStringExtra("clipid")!!
        pageSource = intent.getStringExtra("page_source")!!
        if (source == null) {
            source = ""
        }
        if (clipId == null) {
            clipId = ""
        }

        // Decoding with the raw HashMap class gives Gson's default value types, so a number such
        // as 3 comes back as the Double 3.0.
        val json = intent.getStringExtra("event_data")
        if (json != null) {
            eventData = Gson().fromJson<HashMap<String, Any>>(json, HashMap::class.java as Type)
        }
        if (pageSource == null) {
            pageSource = ""
        }
        ShareHelper.shareCode = pageSource
        ShareHelper.pageSource = clipId
        // The clip id is sent only for source "clip": source "clip" with clip id "42" sends
        // source=clip and clipid=42, while any other source sends only source.
        if (AppStorage.debug) {
            val params = HashMap<String, String>()
            params["source"] = source
            if (source == "clip") {
                params["clipid"] = clipId
            }
            presenter.fetchShareConfig(source, params)
        } else {
            val params = HashMap<String, String>()
            params["source"] = source
            if (source == "clip") {
                params["clipid"] = clipId
            }
            presenter.fetchShareAlter(source, params)
        }
    }

    override fun getExtraParams(): HashMap<String, Any>? = eventData


    override fun showShareUrl(shareWay: String, title: String, content: String) {
    }

    override fun dismiss() {
        finish()
    }

    override fun showConfigInfo(source: String, info: ShareConfigInfo, shareWay: String) {
        // A link share skips the dialog: the web URL goes to the chooser as plain text, success is
        // reported under the oversea share way, and the activity finishes right after the chooser
        // starts. A shareType other than link or text does nothing and leaves the activity open.
        if (info.shareType == "link") {
            val share = Intent()
            share.action = Intent.ACTION_SEND
            val url = info.shareInfo.webUrl
            share.putExtra(Intent.EXTRA_TEXT, url)
            share.type = "text/plain"
            ShareHelper.trackParams = eventData as HashMap<String, Any?>?
            ShareHelper.reportShareSuccess(ShareWay.SHARE_WAY_OVERSEA.desc)
            startActivity(Intent.createChooser(share, null))
            finish()
        } else if (info.shareType == "text") {
            val shareDialogFragment = ShareDialogFragment()
            val bundle = Bundle()
            bundle.putString("share_code", info.shareInfo.code)
            bundle.putString("source", this.source)
            bundle.putString("clipid", clipId)
            shareDialogFragment.arguments = bundle
            shareDialogFragment.show(supportFragmentManager, "share_fragment")
        }
    }

    override fun showAlterInfo(source: String, info: ShareAlterInfo) {
        val shareDialogFragment = ShareDialogFragment()
        val bundle = Bundle()
        // The dialog builds its share list from alter_info; the event data travels as a JSON
        // string and is decoded again in the dialog's initViews.
        bundle.putParcelable("alter_info", info)
        bundle.putString("source", this.source)
        bundle.putString("clipid", clipId)
        eventData?.let {
            bundle.putString("event_data", Gson().toJson(it))
        }
        shareDialogFragment.arguments = bundle
        shareDialogFragment.show(supportFragmentManager, "share_fragment")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // ShareHelper sees every result before the base class does.
        ShareHelper.handleActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }


    companion object {
        /**
         * Writes the extras that initData reads; eventData is serialized with Gson and left out
         * when null.
         */
        fun launch(context: Context, source: String, clipId: String, pageSource: String, eventData: HashMap<String, Any>?) {
            val intent = Intent(context, ShareActivity::class.java)
            intent.putExtra("source", source)
            intent.putExtra("clipid", clipId)
            eventData?.let {
                intent.putExtra("event_data", Gson().toJson(it))
            }
            intent.putExtra("page_source", pageSource)
            context.startActivity(intent)
        }
    }

}
