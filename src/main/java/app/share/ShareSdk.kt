/*
 * Builds and sends share requests to WeChat and QQ through their SDKs, and shares local files
 * through the system chooser. The WeChat and QQ API objects are created on first access and
 * reused. One QqShareListener instance receives the results of every QQ share, including those
 * passed in through onQqActivityResult. Each WeChat or QQ share also records its target (session
 * or timeline, QQ or Qzone) in ShareHelper.
 */
package app.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.core.content.FileProvider
import app.device.AppStorage
import com.zenmerex.moxie.share.bean.ShareConfigInfo
import com.mm.rifle.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import java.io.ByteArrayOutputStream
import java.io.File

object ShareSdk {

    /**
     * The getter creates and registers the WeChat API on first access; nothing resets the field,
     * so registration happens once per process.
     */
    private var wxApi : IWXAPI? = null
        get() {
            if (field == null) {
                field = WXAPIFactory.createWXAPI(AppStorage.application, "YOUR_WECHAT_APP_ID", true);
                field!!.registerApp("YOUR_WECHAT_APP_ID");
            }
            return field!!
        }

    /**
     * Created on first access like wxApi; the getter never returns null, so the ?. calls below
     * always reach the SDK.
     */
    private var tencentApi : Tencent? = null
        get() {
            if (field == null) {
                field = Tencent.createInstance("YOUR_QQ_APP_ID", AppStorage.application)
            }
            return field!!
        }
    val qqListener : IUiListener = QqShareListener()

    fun handleWxIntent(intent : Intent, handler : IWXAPIEventHandler) {
        wxApi?.handleIntent(intent, handler)
    }
    /**
     * 微信分享纯文本
     */
    fun shareTextToWeChat(config: ShareConfigInfo, sessionShare : Boolean) {

        val textObj = WXTextObject()

        textObj.text = config.shareInfo.shareText

        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = config.shareInfo.desc



        val req = SendMessageToWX.Req()
        // The transaction joins the current time in milliseconds with a type suffix, giving
        // "<millis>_text".
        req.transaction = System.currentTimeMillis().toString() + "_text"
        req.message = msg

        // Timeline when sessionShare is false, chat session when true.
        if (!sessionShare) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession
        }

        ShareHelper.sessionShare = sessionShare
        wxApi?.sendReq(req)
    }

    /**
     * 微信分享网页
     */
    fun shareWebpageToWeChat(config: ShareConfigInfo, thumb: Bitmap, sessionShare : Boolean) {

        val webObj = WXWebpageObject()
        webObj.webpageUrl = config.shareInfo.webUrl

        val msg = WXMediaMessage(webObj)
        msg.title = config.shareInfo.content
        msg.description = config.shareInfo.desc

        var bm = thumb

        // Thumbnails wider or taller than 100 px are scaled to exactly 100 by 100, so a 400x200
        // bitmap loses its aspect ratio; smaller ones are kept as they are.
        if (bm.width > 100 || bm.height > 100) {
            bm = Bitmap.createScaledBitmap(bm, 100, 100, true)
        }

        val baos = ByteArrayOutputStream()
        // Bitmap.compress ignores the quality argument for PNG.
        bm.compress(Bitmap.CompressFormat.PNG, 75, baos)
        msg.thumbData = baos.toByteArray()

        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString() + "_webpage"
        req.message = msg

        if (!sessionShare) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession
        }

        ShareHelper.sessionShare = sessionShare
        wxApi?.sendReq(req)
    }

    /**
     * 分享qq
     */
    fun shareToQq(activity : Activity, config: ShareConfigInfo, qqShare: Boolean) {
        ShareHelper.qqShare = qqShare

        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", config.shareInfo.content)
        params.putString("summary", config.shareInfo.desc)
        params.putString("targetUrl", config.shareInfo.webUrl)

        // QQ takes a single image URL string, while Qzone takes a list, so for Qzone the same icon
        // is wrapped in a one-item list.
        if (qqShare) {
            params.putString("imageUrl", config.shareInfo.icon)
            tencentApi?.shareToQQ(activity, params, qqListener)
        } else {
            val list = ArrayList<String>()
            list.add(config.shareInfo.icon)
            params.putStringArrayList("imageUrl", list)
            tencentApi?.shareToQzone(activity, params, qqListener)
        }
    }

    /**
     * 分享到QQ图片
     */
    fun shareImageToQq(activity : Activity, imagePath: String): Boolean {
        val params = Bundle()
        params.putInt("req_type", 5)
        params.putString("imageLocalUrl", imagePath)
        params.putString("appName", AppStorage.application.getString(R.string.app_name))
        tencentApi?.shareToQQ(activity, params, qqListener)
        // Always returns true, whatever the SDK call does.
        return true
    }

    /**
     * qq返回时被调用
     */
    fun onQqActivityResult(requestCode : Int, resultCode: Int, data : Intent?) {
        // This static SDK entry point routes the QQ result to qqListener, which reports the share.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
    }

    /**
     * share file to other
     */
    fun shareFile(context: Context, path: String, type: String) {

        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this FileProvider authority.
        val uri = FileProvider.getUriForFile(context, "com.zenmerex.pep.fileprovider", File(path))

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = type

        context.startActivity(Intent.createChooser(intent, "分享到"))
    }

    /**
     * shareVideo and shareImage only choose the MIME type passed to shareFile.
     */
    fun shareVideo(context: Context, path: String) {
        shareFile(context, path, "video/*")
    }

    fun shareImage(context: Context, path: String) {
        shareFile(context, path, "image/*")
    }
}
