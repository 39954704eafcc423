/*
 * Shows a local makeup preview for a ClipTarget passed in the intent, and closes the screen when
 * no target arrives. The preview image loads only if previewUrl points to a valid file. The
 * tvExtract button is relabelled and hands the target to MakeupAddClickListener.
 */
package com.zenmerex.moxie.search.view

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.ext.isValidFile
import com.zenmerex.moxie.R as MoxieR
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.pep.R
import app.search.ui.MakeupAddClickListener

class LocalMakeupPreviewActivity : BaseActivity() {

    companion object {}

    override fun getLayoutRes(): Int = R.layout.activity_local_makeup_preview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.activity_view_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // Reads the target from the "target_info" extra; a missing extra or a null intent gives
        // null here.
        val target = intent?.getParcelableExtra<ClipTarget>("target_info")
        target?.let {
            val imgUrl = it.previewUrl
            // The load happens only when previewUrl is non-null and names a valid file; otherwise
            // ivMakeup keeps whatever the layout gives it.
            if (imgUrl != null && imgUrl.isValidFile()) {
                // Both Glide caches are skipped, so each time the screen opens it reads the file
                // from disk again.
                Glide.with(this)
                        .load(imgUrl)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(findViewById<ImageView>(MoxieR.id.ivMakeup))
            }
            val tvExtract = findViewById<TextView>(MoxieR.id.tvExtract)
            tvExtract.setText(R.string.local_makeup_use)
            tvExtract.setOnClickListener(MakeupAddClickListener(target, this))
        }
        // The let block above is skipped for a null target, so a null target reaches here and the
        // activity finishes.
        target ?: finish()
    }
}
