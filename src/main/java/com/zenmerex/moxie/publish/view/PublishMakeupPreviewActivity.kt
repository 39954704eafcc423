/*
 * Previews a clip target passed as a Parcelable extra. It loads the target's preview image,
 * attaches CardAspectRatioListener to the card's pre-draw pass and wires the two buttons. It
 * registers on the default EventBus in onCreate and unregisters in onDestroy. While registered, it
 * closes itself when a ClipPublishedEvent carries its own local clip id, as posted by
 * PublishMakeupActivity.showCard.
 */
package com.zenmerex.moxie.publish.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tellavo.framework.base.BaseActivity
import com.zenmerex.moxie.R
import app.clip.event.ClipPublishedEvent
import com.zenmerex.moxie.fusion.bean.ClipTarget
import app.publish.ui.CardAspectRatioListener
import app.publish.ui.OpenGalleryClickListener
import app.publish.ui.ShowMakeupClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishMakeupPreviewActivity : BaseActivity() {

    companion object {
        /**
         * The target may be null; onCreate then leaves clipTarget null and the image untouched.
         */
        fun createIntent(context: Context, target: ClipTarget?): Intent {
            return Intent(context, PublishMakeupPreviewActivity::class.java).apply {
                putExtra("clip info", target)
            }
        }
    }

    var clipTarget: ClipTarget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check prevents a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setContentView(com.zenmerex.pep.R.layout.activity_publish_makeup_preview)
        val target = intent.getParcelableExtra<Parcelable>("clip info") as? ClipTarget
        target?.let { t ->
            clipTarget = t
            t.previewUrl?.let {
                // Both Glide caches are bypassed, so the image is loaded from previewUrl each
                // time; a null previewUrl clears the view instead.
                Glide.with(findViewById<ImageView>(R.id.ivTarget))
                        .load(it)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(findViewById<ImageView>(R.id.ivTarget))
            } ?: run {
                findViewById<ImageView>(R.id.ivTarget).setImageDrawable(null)
            }
        }
        findViewById<CardView>(R.id.cvTarget).viewTreeObserver.addOnPreDrawListener(CardAspectRatioListener(this))
        findViewById<TextView>(R.id.btnUseNow).setOnClickListener(OpenGalleryClickListener(this))
        findViewById<TextView>(R.id.btnPublishNow).setOnClickListener(ShowMakeupClickListener(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipPublished(event: ClipPublishedEvent) {
        // Reads the id from the launching intent rather than from clipTarget. Events for other
        // clips, or a missing target, are ignored.
        val target = intent.getParcelableExtra<Parcelable>("clip info") as? ClipTarget
        if (target != null && target.localClipId == event.localTargetId) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
