/*
 * Sends a local image file to WeChat through a single lazily created API client. The api getter
 * creates and registers the client on first read, so every caller, including ShareWay's
 * availability checks, gets the same instance. shareImage builds an image message with a small
 * launcher-icon thumbnail and sends it either to a chat or to the timeline.
 */
package app.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.device.AppStorage
import com.zenmerex.pep.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

object WeChatShare {
    var api: IWXAPI? = null
        get() {
            // Creation and registration happen once, and later reads return the cached client.
            if (field == null) {
                field = WXAPIFactory.createWXAPI(
                    AppStorage.application,
                    "YOUR_WECHAT_APP_ID", true
                )
                field!!.registerApp("YOUR_WECHAT_APP_ID")
            }
            return field
        }

    fun shareImage(fpImagePath: String, fpIsSession: Boolean) {
        val localImageObj = WXImageObject()
        localImageObj.imagePath = fpImagePath
        val localMsg = WXMediaMessage()
        localMsg.mediaObject = localImageObj
        var thumbBmp =
            BitmapFactory.decodeResource(AppStorage.application.resources, R.mipmap.ic_launcher)
        // If the icon cannot be decoded, the message is sent with no thumbnail.
        val finalThumbBmp: ByteArray? = if (thumbBmp != null) {
            // thumbnail must not exceed 100x100
            if (thumbBmp.width > 100 || thumbBmp.height > 100) {
                // Scales to exactly 100x100 without keeping the aspect ratio, so a 192x144 icon
                // becomes 100x100.
                thumbBmp = Bitmap.createScaledBitmap(thumbBmp, 100, 100, true)
            }
            val output = ByteArrayOutputStream()
            // PNG is lossless, so the quality value 75 has no effect here.
            thumbBmp!!.compress(Bitmap.CompressFormat.PNG, 75, output)
            output.toByteArray()
        } else {
            null
        }
        localMsg.thumbData = finalThumbBmp
        val req = SendMessageToWX.Req()
        // Gives each request a distinct id, unless two are sent within the same millisecond.
        req.transaction = "${System.currentTimeMillis()}_imgmsg"
        req.message = localMsg
        // true sends to a single chat session, and false posts to the timeline.
        req.scene = if (fpIsSession) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        api!!.sendReq(req)
    }
}
