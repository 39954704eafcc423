/*
 * Shows a full-width status dialog with a looping clothes or makeup animation and two buttons,
 * each handled by a listener class that is given the dialog. canCancel is applied in onCreate,
 * which runs once on the first show, so it must be set before then. clipType is read on every
 * onStart, so a new value takes effect the next time the dialog is shown.
 */
package com.zenmerex.moxie.fusion.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.fusion.ui.FusionStatusDismissListener
import app.fusion.ui.FusionStatusDismissListener2
import app.glide.ImageLoader
import com.tellavo.framework.util.UIUtil
import com.zenmerex.pep.R

class FusionStatusDialog(context: Context) : Dialog(context) {

    companion object

    /**
     * Read only in onCreate, so changing it after the first show has no effect.
     */
    var canCancel = false
    /**
     * A value of 2 selects the clothes animation, and any other value selects the makeup one.
     */
    var clipType:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCancelable(canCancel)

        setContentView(R.layout.dialog_fusion_status)

        window?.let {window->
            val params = window.attributes
            // The height is set to the full screen height in pixels.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = UIUtil.getScreenHeight()
        }

        // These lookups depend on setContentView having run above.
        findViewById<TextView>(R.id.tvCancelMake).setOnClickListener(FusionStatusDismissListener(this))

        findViewById<TextView>(R.id.tvGenVip).setOnClickListener(FusionStatusDismissListener2(this))
    }


    override fun onStart() {
        super.onStart()

        // Clip type 2 shows the clothes animation, everything else the makeup one
        if(clipType == 2){
            findViewById<ImageView>(R.id.ivClothesLoading)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivMakeupLoading)?.visibility = View.GONE
            ImageLoader(R.drawable.cloth_loading).apply {
                enableAutoPlay = true
            }.into(findViewById<ImageView>(R.id.ivClothesLoading)!!)
        } else {
            findViewById<ImageView>(R.id.ivClothesLoading)?.visibility = View.GONE
            findViewById<ImageView>(R.id.ivMakeupLoading)?.visibility = View.VISIBLE
            ImageLoader(R.drawable.makeup_loading).apply {
                enableAutoPlay = true
            }.into(findViewById<ImageView>(R.id.ivMakeupLoading)!!)
        }


    }

    fun resetState(){
    }
}
