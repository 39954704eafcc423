/*
 * A list row that plays a guide video. bindData sizes the cover and the VideoView to the screen
 * width minus 45dp, keeping the video's aspect ratio. It uses the downloaded local file when there
 * is one and the remote URL otherwise, and it attaches the completion, prepared and click
 * listeners. The model keeps the last-bound views and the MediaPlayer so that the host's onPause
 * and onResume, and unbind, can stop playback and reset the button. onVideoPrepared applies the
 * saved mute choice and starts playback on its own only the first time the app ever prepares this
 * video.
 */
package com.zenmerex.moxie.home.adapter

import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.clip.GuideVideoManager
import app.glide.ImageLoader
import app.home.ui.MuteToggleListener
import app.home.ui.PlayPauseClickListener
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.usercenter.bean.MakeUpGuideVideoInfo
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor

class MakeUpVideoModel : BaseFilterCementModel<CementViewHolder>() {

    /**
     * lateinit: must be assigned before the first bindData, which reads its size, cover and video
     * URL.
     */
    lateinit var guideVideo: MakeUpGuideVideoInfo
    /**
     * Set by bindData; onPause checks isInitialized because it may run before any bind.
     */
    lateinit var videoView: VideoView
    lateinit var cover: ImageView
    /**
     * Holds the holder's playButton (iv_play), not iv_volume; onResume resets its icon.
     */
    var volumeView: ImageView? = null
    /**
     * Assigned in onVideoPrepared and cleared in onPause, so it is non-null only between
     * preparation and the next pause.
     */
    var mediaPlayer: MediaPlayer? = null

    override fun getBusinessId(): String {
        return ""
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_make_up_video
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator<ViewHolder> {
            ViewHolder(it)
        }
    }

    override fun bindData(holder: CementViewHolder) {
        val viewHolder = holder as ViewHolder
        videoView = viewHolder.videoView
        cover = viewHolder.cover
        volumeView = viewHolder.playButton
        viewHolder.addMakeUpView.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(52f), UIUtil.getColor(R.color.white))
        val width = (UIUtil.getScreenWidth() - UIUtil.dip2px(45f)).toFloat()
        // Multiplying by 1f keeps the ratio in floating point. For example, with a 1080px screen
        // and density 3, width = 1080 - 135 = 945, and a 720x1280 video gives height =
        // 1280/720*945 = 1680.
        val height = guideVideo.height * 1f / guideVideo.width * width
        viewHolder.cover.layoutParams = viewHolder.cover.layoutParams.apply {
            this.width = width.toInt()
            this.height = height.toInt()
        }
        ImageLoader(guideVideo.pic).loadInto(viewHolder.cover)
        viewHolder.videoView.layoutParams.apply {
            this.width = width.toInt()
            this.height = height.toInt()
        }
        // A finished download is played from a file URI; otherwise the VideoView streams
        // guideVideo.video.
        if (GuideVideoManager.isVideoDownloaded()) {
            viewHolder.videoView.setVideoURI(Uri.fromFile(GuideVideoManager.getVideoFile()))
        } else {
            viewHolder.videoView.setVideoPath(guideVideo.video)
        }
        // Seeks to 1 ms instead of 0, the same position onVideoCompletion returns to after
        // playback ends.
        viewHolder.videoView.seekTo(1)
        viewHolder.videoView.requestFocus()
        viewHolder.videoView.setOnCompletionListener { onVideoCompletion(viewHolder, it) }
        // Passes this model so that onVideoPrepared can store the player and hide the cover.
        viewHolder.videoView.setOnPreparedListener { onVideoPrepared(this, viewHolder, it) }
        viewHolder.volumeButton.setOnClickListener(MuteToggleListener(this, viewHolder))
        viewHolder.coverContainer.setOnClickListener(PlayPauseClickListener(viewHolder))
    }

    /**
     * A recycled row stops its video through the same path as a host pause.
     */
    override fun unbind(holder: CementViewHolder) {
        onPause()
    }

    fun onPause() {
        mediaPlayer = null
        if (::videoView.isInitialized) {
            videoView.stopPlayback()
        }
        // Cancels main-thread runnables queued under the "play_btn_visible" tag, so a delayed
        // button change cannot fire after playback has stopped.
        MomoMainThreadExecutor.cancelAllRunnables("play_btn_visible")
    }

    /**
     * Back in the foreground after onPause stopped playback: the video waits for a tap, so the
     * play button shows the paused state again.
     */
    fun onResume() {
        // Does nothing if no bind has happened yet.
        volumeView?.let {
            it.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_play_pause))
            it.visibility = View.VISIBLE
        }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {

        val videoView: VideoView = itemView.findViewById(R.id.videoView)
        val volumeView: ImageView = itemView.findViewById(R.id.iv_volume)
        val playView: ImageView = itemView.findViewById(R.id.iv_play)
        val coverContainer: FrameLayout = itemView.findViewById(R.id.ivCoverContainer)
        val coverView: ImageView = itemView.findViewById(R.id.cover)
        val addMakeUpText: TextView = itemView.findViewById(R.id.tv_add_make_up)
        val cover get() = coverView
        val playButton get() = playView
        val volumeButton get() = volumeView
        val addMakeUpView get() = addMakeUpText

        init {
            // Full span applies only when the item already has staggered-grid params when the
            // holder is created.
            val layoutParams = itemView.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }
        }
    }

    companion object {

        @JvmStatic
        fun onVideoCompletion(holder: ViewHolder, player: MediaPlayer) {
            if (holder.videoView.currentPosition == 0) { //播放结束后位置为0时，定位到第1毫秒
                holder.videoView.seekTo(1)
            }
            // Shows the play/pause icon again so that the next tap restarts the video.
            holder.playButton.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_play_pause))
            holder.playButton.visibility = View.VISIBLE
        }

        @JvmStatic
        fun onVideoPrepared(model: MakeUpVideoModel, holder: ViewHolder, mediaPlayer: MediaPlayer) {
            model.mediaPlayer = mediaPlayer
            // The mute flag defaults to false, so an unset preference plays at volume 0.5 on both
            // channels with the no-mute icon.
            if (KV.getAppBool("make_up_video_is_mute", false)) {
                model.mediaPlayer?.setVolume(0.0f, 0.0f)
                holder.volumeButton.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_mute))
            } else {
                model.mediaPlayer?.setVolume(0.5f, 0.5f)
                holder.volumeButton.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_no_mute))
            }
            // The first-play flag defaults to true. The first prepare in the app's lifetime hides
            // the cover, starts playback and saves false, so later binds wait for a tap. INVISIBLE
            // keeps the button's layout space.
            if (KV.getAppBool("make_up_video_is_first_play", true)) {
                model.cover.visibility = View.GONE
                holder.videoView.start()
                KV.saveAppValue("make_up_video_is_first_play", false)
                holder.playButton.visibility = View.INVISIBLE
            }
        }
    }
}
