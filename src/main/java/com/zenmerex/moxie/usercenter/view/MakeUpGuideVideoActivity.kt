/*
 * Plays a guide video over a cover image. It uses the downloaded file when there is one and the
 * cached remote URL otherwise, and it has a loading dialog, a mute toggle and an action button.
 * Intent extras supply the button text for the playing and finished states, and a repeat flag.
 * Playback starts once the video is prepared. onPause saves the position, and onResume seeks back
 * to it and starts again when the seek completes. When the video ends, it either loops or stops on
 * the first frame, and the first-play flag is cleared. start() asks for storage permission first,
 * and MakeUpGuideLauncher acts on the result.
 */
package com.zenmerex.moxie.usercenter.view

import android.app.Activity
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import app.clip.GuideVideoManager
import app.core.ui.listeners.MakeUpGuideLauncher
import app.core.ui.listeners.MakeUpGuidePlayClickListener
import app.core.ui.listeners.MakeUpGuideToggleClickListener
import app.glide.ImageLoader
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.StatusBarUtil
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.LoadingDialog
import com.tellavo.permission.PermissionUtil
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_make_up_guide_video.*

class MakeUpGuideVideoActivity : BaseActivity() {
  // Public so code outside the class can flip it before calling updateVolume.
  var muted = false

  private var loadingDialog: LoadingDialog? = null

  // Starts at 1 rather than 0; onResume also raises any value of 0 or less to 1 before seeking.
  private var resumePosition = 1

  fun updateVolume() {
    if (muted) {
      videoView?.setVolume(0f, 0f)
      ivVolumeControl.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_mute))
    } else {
      // When unmuted, both channels play at half volume, not full.
      videoView?.setVolume(0.5f, 0.5f)
      ivVolumeControl.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_no_mute))
    }
  }

  private fun updateActionButton(isComplete: Boolean) {
    if (isComplete) {
      tvAddMakeUp.text = intent.getStringExtra("extra_complete_btn_text")
      // The finished state uses an opaque white pill; the playing state below uses a translucent
      // white one with the same 52dp corners.
      tvAddMakeUp.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(52f), UIUtil.getColor(R.color.white))
    } else {
      tvAddMakeUp.text = intent.getStringExtra("extra_playing_btn_text")
      tvAddMakeUp.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(52f), Color.parseColor("#99FFFFFF"))
    }
  }

  override fun initData() {
    // Requires cached video info; a null result throws NullPointerException here.
    ImageLoader(GuideVideoManager.loadCachedVideoInfo()!!.pic).into(ivCover)

    if (GuideVideoManager.isVideoDownloaded()) {
      videoView.setDataSource(this@MakeUpGuideVideoActivity, Uri.fromFile(GuideVideoManager.getVideoFile()))
    } else {
      videoView.setDataSource(this@MakeUpGuideVideoActivity, Uri.parse(GuideVideoManager.loadCachedVideoInfo()?.video))
    }

    updateVolume()

    // The dialog is created in initView, so it is shown here only if that has already happened.
    loadingDialog?.show()

    videoView.prepareWithListener {
      onVideoPrepared(it)
    }
    videoView.setOnCompletionListener {
      onVideoCompletion(it)
    }
    videoView.setOnErrorListener { mediaPlayer, what, extra ->
      onVideoError(mediaPlayer, what, extra)
    }
  }

  override fun initEvent() {
    ivVolumeControl.setOnClickListener(MakeUpGuideToggleClickListener(this))
    rootView.setOnClickListener(MakeUpGuidePlayClickListener(this))
  }

  override fun initView() {
    loadingDialog = LoadingDialog(this@MakeUpGuideVideoActivity)

    StatusBarUtil.setStatusBarTransparent(this, com.talvetra.mnn.R.id.content)
    updateActionButton(false)
  }

  override fun onDestroy() {
    loadingDialog?.dismiss()
    loadingDialog = null
    super.onDestroy()
    // The video view is released after super.onDestroy has run.
    videoView.release()

  }

  override fun onPause() {
    super.onPause()
    // The position is captured before pausing so onResume can seek back to it.
    resumePosition = videoView.currentPosition
    videoView.pause()
  }

  override fun onResume() {
    super.onResume()
    // The seek-complete listener set here replaces the pausing one set on completion. Example: the
    // video finishes without repeat and pauses at 1, the user leaves and returns, and playback
    // restarts from 1.
    if (!videoView.isPlaying()) {
      ivPlayControl.visibility = View.GONE
      // Example: a saved position of 0 becomes 1.
      if (resumePosition <= 0) {
        resumePosition = 1
      }
      videoView.seekTo(resumePosition)
      videoView.setSeekCompleteListener {
        onSeekComplete(it)
      }
    }
  }

  override fun getLayoutRes(): Int = R.layout.activity_make_up_guide_video

  private fun onVideoPrepared(mediaPlayer: MediaPlayer) {
    loadingDialog?.dismiss()
    ivCover.visibility = View.GONE
    ivPlayControl.visibility = View.GONE
    ivVolumeControl.visibility = View.VISIBLE
    tvAddMakeUp.visibility = View.VISIBLE
    videoView.start()
  }

  private fun onVideoCompletion(mp: MediaPlayer) {
    // Without the repeat extra, the video rewinds to position 1, shows the play icon, and pauses
    // once the seek completes. With it, the video only rewinds to 1.
    if (!intent.getBooleanExtra("extra_repeat", false)) {
      ivPlayControl.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_play_pause))
      ivPlayControl.visibility = View.VISIBLE
      videoView.seekTo(1)
      // Stay paused on the first frame
      videoView.setSeekCompleteListener { it.pause() }
    } else {
      videoView.seekTo(1)
    }
    // Both branches clear the first-play flag and switch the button to its finished text.
    KV.saveAppValue("make_up_video_is_first_play", false)
    updateActionButton(true)
  }

  private fun onSeekComplete(mediaPlayer: MediaPlayer) {
    videoView.start()
  }



  // Reports every error as handled so the completion listener is not called
  private fun onVideoError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
    // On error, the play icon and the action button are shown, so the user can still go on past
    // the video.
    loadingDialog?.dismiss()
    ivPlayControl.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_play_pause))
    ivPlayControl.visibility = View.VISIBLE
    tvAddMakeUp.visibility = View.VISIBLE
    return true
  }



  companion object {

    /**
     * The button texts default to string resources, and repeat defaults to false.
     */
    fun start(host: Activity, requestCode: Int, repeat: Boolean = false, playingBtnText: String = host.getString(R.string.add_makeup_video_jump), playCompleteBtnText: String = host.getString(R.string.home_choose_makeup)) {
      val startAction = MakeUpGuideLauncher(host, repeat, playingBtnText, playCompleteBtnText, requestCode)
      val explanation = host.getString(R.string.android_permission_gallery_storage_explanation)
      val description = host.getString(R.string.android_permission_storage_des)
      val permission = PermissionUtil.Permission("android.permission.WRITE_EXTERNAL_STORAGE", description, explanation)
      // Each grant outcome is passed straight to MakeUpGuideLauncher, which carries the repeat
      // flag, texts and request code.
      PermissionUtil.getInstance().requestPermission(host, permission) { granted, rationaleShown ->
        startAction.invoke(granted, rationaleShown)
      }
    }
  }
}
