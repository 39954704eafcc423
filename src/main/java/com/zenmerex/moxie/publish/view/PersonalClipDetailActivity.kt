/*
 * Shows one clip passed in the "clip info" extra: its status line, preview image and which buttons
 * are visible, all set from the clip's status in onCreate. While alive the activity is registered
 * on EventBus and closes itself when a ClipPublishedEvent names the same local clip. Deleting goes
 * through RemoveClipPresenter, and the presenter's answer arrives in showClipState, which on
 * success shows a toast and finishes. The companion's extension functions let outside code read
 * and set the list dialog, read the clip and start removal.
 */
package com.zenmerex.moxie.publish.view

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.clip.event.ClipPublishedEvent
import app.clip.event.ClipStateView
import app.device.AppStorage
import app.publish.ui.ClipCardResizeListener
import app.publish.ui.ClipDetailBackListener
import app.publish.ui.ClipDetailGalleryListener
import app.publish.ui.ClipDetailMakeupListener
import app.publish.ui.ClipDetailOptionsListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.Toaster
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.clip.presenter.RemoveClipPresenter
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.home.bean.CLIP_STATUS_CHECKING
import com.zenmerex.moxie.home.bean.CLIP_STATUS_PRIVATE
import com.zenmerex.moxie.home.bean.CLIP_STATUS_REJECT
import com.zenmerex.pep.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人合成发布详情页
 */
class PersonalClipDetailActivity : BaseActivity(), ClipStateView {

    private val removeClipPresenter = RemoveClipPresenter(this, lifecycle)

    /**
     * Stays null when the extra is missing or is not a ClipTarget, and then removeClip does
     * nothing.
     */
    internal var clipTarget: ClipTarget? = null

    internal var listDialog: BtmListDialog? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipPublished(event: ClipPublishedEvent) {
        // Reads the extra again, so a missing target means no event closes the screen.
        val target = intent.getParcelableExtra<Parcelable>("clip info") as? ClipTarget
        if (target != null) {
            if (target.localClipId == event.localTargetId) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clip_publish)
        // EventBus throws when the same subscriber is registered twice, so the check guards a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val target = intent.getParcelableExtra<Parcelable>("clip info") as? ClipTarget
        if (target != null) {
            clipTarget = target
            val isNotReady = target.clipId.isNullOrEmpty()
            val statusDesc: String = target.statusDesc ?: ""
            val rejectReason: String = target.rejectReason ?: ""
            // A private clip gets a fixed string; a rejected clip whose reason differs from its
            // status gets both joined, so status "Rejected" with reason "" gives "Rejected " and,
            // after trim, "Rejected"; otherwise only the status is shown.
            val desc = (if (target.clipStatus == CLIP_STATUS_PRIVATE) {
                getString(R.string.home_clip_cell_local_res_desc)
            } else if (target.clipStatus == CLIP_STATUS_REJECT && rejectReason != statusDesc) {
                statusDesc + " " + rejectReason
            } else {
                statusDesc
            }).trim()
            // A blank description hides the status line instead of leaving an empty gap.
            findViewById<TextView>(id.tvStatus).isVisible = !desc.isBlank()
            findViewById<TextView>(id.tvStatus).text = desc
            val color = if (target.clipStatus == CLIP_STATUS_REJECT) {
                R.color.warning
            } else {
                R.color.text_color_primary
            }
            findViewById<TextView>(id.tvStatus).setTextColor(ContextCompat.getColor(this, color))

            val targetUrl = target.previewUrl
            // Clearing the image when there is no URL leaves no stale picture.
            if (targetUrl == null) {
                findViewById<ImageView>(id.ivTarget).setImageDrawable(null)
            } else {
                Glide.with(findViewById<ImageView>(id.ivTarget))
                    .load(targetUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(findViewById<ImageView>(id.ivTarget))
            }
            findViewById<TextView>(id.tvDesc).isVisible = !target.isLocalClip()
            findViewById<TextView>(id.tvTip).isVisible = target.isLocalClip()
            findViewById<ImageView>(id.moreImg).isVisible = target.clipStatus != CLIP_STATUS_CHECKING
            // The publish button shows only when AppStorage.debug is set and the clip has no
            // server id yet.
            if (AppStorage.debug) {
                findViewById<TextView>(id.btnPublishNow).isVisible = isNotReady
            } else {
                findViewById<TextView>(id.btnPublishNow).isVisible = false
            }
        }
        findViewById<CardView>(id.cvTarget).viewTreeObserver.addOnPreDrawListener(ClipCardResizeListener(this))
        findViewById<ImageView>(id.ivBack).setOnClickListener(ClipDetailBackListener(this))
        findViewById<ImageView>(id.moreImg).setOnClickListener(ClipDetailOptionsListener(this))
        findViewById<TextView>(id.btnUseNow).setOnClickListener(ClipDetailGalleryListener(this))
        findViewById<TextView>(id.btnPublishNow).setOnClickListener(ClipDetailMakeupListener(this))
    }


    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate so events stop once the activity is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun showClipState(success: Boolean, clipId: String, clipType: Int, isLocal: Boolean) {
        // A failed delete leaves the page open and shows nothing here.
        if (success) {
            Toaster.show(R.string.common_delete_success)
            finish()
        }
    }

    companion object {
        fun start(fragment: Fragment, requestCode: Int, target: ClipTarget) {
            val intent = Intent(fragment.context, PersonalClipDetailActivity::class.java)
            intent.putExtra("clip info", target)
            fragment.startActivityForResult(intent, requestCode)
        }

        fun PersonalClipDetailActivity.getListDialog(): BtmListDialog? {
            return listDialog
        }

        fun PersonalClipDetailActivity.setListDialog(dialog: BtmListDialog?) {
            listDialog = dialog
        }

        fun PersonalClipDetailActivity.getClipTarget(): ClipTarget? {
            return clipTarget
        }

        fun PersonalClipDetailActivity.removeClip() {
            val target = clipTarget
            if (target != null) {
                // A local clip is removed by its local id, any other by its server id; a null id
                // sends no request.
                val clipId = if (target.isLocalClip()) target.localClipId else target.clipId
                if (clipId != null) {
                    removeClipPresenter.removeClip(clipId, target.clipType, target.isLocalClip())
                }
            }
        }
    }
}
