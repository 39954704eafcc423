/*
 * Debug screen that shows three boolean settings stored in KV and flips each one when its TextView
 * is tapped. onCreate loads each flag with its own default (encoding way true, log false,
 * edit-page playback true) and writes a label from it. It also installs a click listener that
 * inverts the field, saves it under the same key and rewrites the label.
 */
package com.zenmerex.moxie.video.test

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tellavo.framework.storage.sp.KV
import com.zenmerex.moxie.R.id
import com.zenmerex.pep.R

class MakeVideoFFmpegTestSettingActivity : AppCompatActivity() {

    private var useFfmpegEncode = false
    private var encodeLog = false
    private var editPlayVideo = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_video_ffmpeg_setting)

        // True selects the FFmpeg label and false the MediaCodec label. The key and both label
        // texts are repeated in the click listener, so change both places together.
        useFfmpegEncode = KV.getAppBool("key_mvf_encode_way", true)
        findViewById<TextView>(id.curEncodeWayTv).text =
            if (useFfmpegEncode) "当前编码方式： FFmpeg" else "当前编码方式： MediaCodec"

        encodeLog = KV.getAppBool("key_mvf_encode_log", false)
        findViewById<TextView>(id.encodeLogTv).text =
            if (encodeLog) "是否输出编码Log： 是" else "是否输出编码Log： 否"

        editPlayVideo = KV.getAppBool("key_mvf_edit_play_video", true)
        findViewById<TextView>(id.editPlayVideoTv).text =
            if (editPlayVideo) "编辑页是否播放视频： 是" else "编辑页是否播放视频： 否"

        // Each listener flips the in-memory flag first, so the saved value and the new label both
        // come from the same updated field.
        findViewById<TextView>(id.curEncodeWayTv).setOnClickListener {
            useFfmpegEncode = !useFfmpegEncode
            // Saving under the key read in onCreate means the next launch of this screen shows the
            // toggled value.
            KV.saveAppValue("key_mvf_encode_way", useFfmpegEncode)
            findViewById<TextView>(id.curEncodeWayTv).text =
                if (useFfmpegEncode) "当前编码方式： FFmpeg" else "当前编码方式： MediaCodec"
        }

        findViewById<TextView>(id.encodeLogTv).setOnClickListener {
            encodeLog = !encodeLog
            KV.saveAppValue("key_mvf_encode_log", encodeLog)
            findViewById<TextView>(id.encodeLogTv).text =
                if (encodeLog) "是否输出编码Log： 是" else "是否输出编码Log： 否"
        }

        findViewById<TextView>(id.editPlayVideoTv).setOnClickListener {
            editPlayVideo = !editPlayVideo
            KV.saveAppValue("key_mvf_edit_play_video", editPlayVideo)
            findViewById<TextView>(id.editPlayVideoTv).text =
                if (editPlayVideo) "编辑页是否播放视频： 是" else "编辑页是否播放视频： 否"
        }

    }
}
