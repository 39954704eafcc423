/*
 * Handles the server reply with guide-video info. A reply with a non-empty video becomes
 * GuideVideoManager.currentVideoInfo, is saved as JSON in KV for loadCachedVideoInfo, and starts
 * the download.
 */
package app.clip

import android.text.TextUtils
import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.storage.sp.KV
import com.google.gson.Gson
import com.zenmerex.moxie.usercenter.bean.MakeUpGuideVideoInfo

class GuideVideoSubscriber: BaseSubscriber<ApiResult<MakeUpGuideVideoInfo>>(null) {

    override fun onSuccess(t: ApiResult<MakeUpGuideVideoInfo>?) {
        if (t!!.data == null || TextUtils.isEmpty(t.data?.video)) {
            return
        }
        GuideVideoManager.currentVideoInfo = t.data
        KV.saveAppValue("make_up_video_info", Gson().toJson(GuideVideoManager.currentVideoInfo))

        GuideVideoManager.downloadGuideVideo()
    }

    /**
     * Failures are ignored; because nothing was cached, the next prepareGuideVideo call asks the
     * server again.
     */
    override fun onFailed(t: Int, msg: String?, config: DialogConfig?) {

    }
}
