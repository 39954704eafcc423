/*
 * Makes sure the guide video is saved locally. prepareGuideVideo first uses video info cached in
 * KV under make_up_video_info. If there is none, it asks the server, and GuideVideoSubscriber
 * caches the reply and calls downloadGuideVideo. When info is present and no file exists yet, an
 * async download goes to filesDir/Moxie/guide_video, unless one for the same URL is already
 * running. currentVideoInfo is state shared with GuideVideoDownloadListener, which reads it when
 * it reports the result.
 */
package app.clip

import android.text.TextUtils
import app.device.AppStorage
import app.net.ApiClient
import app.moxie.api.MoxieUserApi
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.DownloadUtil
import com.google.gson.Gson
import com.zenmerex.moxie.usercenter.bean.MakeUpGuideVideoInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

object GuideVideoManager {

    @JvmField var currentVideoInfo: MakeUpGuideVideoInfo? = null
    @JvmField val listeners: MutableList<GuideVideoListener> = ArrayList()
    @JvmField val videoDir =  "${AppStorage.application.filesDir}${File.separator}Moxie${File.separator}guide_video${File.separator}"
    @JvmField val videoFileName = "make_up_guid_video.mp4"


    @JvmStatic
    fun getVideoFile() : File {
        return File(videoDir, videoFileName)
    }

    @JvmStatic
    fun loadCachedVideoInfo() : MakeUpGuideVideoInfo? {
        // KV is read only when nothing is held in memory yet. A cached entry with an empty video
        // is dropped, which sends prepareGuideVideo to the network.
        if (currentVideoInfo == null && !TextUtils.isEmpty(KV.getAppString("make_up_video_info", ""))) {
            currentVideoInfo =  Gson().fromJson<MakeUpGuideVideoInfo>(KV.getAppString("make_up_video_info", ""),
                    MakeUpGuideVideoInfo::class.java)
            if (TextUtils.isEmpty(currentVideoInfo!!.video)) {
                currentVideoInfo = null
            }
        }
        return currentVideoInfo
    }


    @JvmStatic
    fun isVideoDownloaded() :  Boolean =
            if (getVideoFile().exists()) {
                true
            } else {
                false
            }

    @JvmStatic
    fun downloadGuideVideo() {
        if (currentVideoInfo != null && !TextUtils.isEmpty(currentVideoInfo!!.video)) {
            val dir = File(videoDir)
            if (!dir.exists()) {
                dir.mkdir()
            }
            // The target path is videoDir plus videoFileName, the same file getVideoFile returns,
            // so isVideoDownloaded checks the file this download writes.
            DownloadUtil.get().downloadAsync(currentVideoInfo!!.video, videoDir + videoFileName, GuideVideoDownloadListener())
        }
    }

    @JvmStatic
    fun prepareGuideVideo() {
        if (loadCachedVideoInfo(
            ) != null) {
            if (!isVideoDownloaded()) {
                // Skipping when this URL is already downloading stops a second download from
                // writing to the same file.
                val isDownload = DownloadUtil.get().isDownloading(currentVideoInfo!!.video)
                if (!isDownload) {
                    downloadGuideVideo()
                }
            }
        } else {
            ApiClient.create(MoxieUserApi::class.java)
                    .getGuideVideo()
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(GuideVideoSubscriber())
        }
    }
}
