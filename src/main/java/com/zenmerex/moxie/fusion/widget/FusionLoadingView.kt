/*
 * Inflates a loading layout into itself and sets the loading animation drawable on its image;
 * nothing here sets the hint text.
 */
package com.zenmerex.moxie.fusion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenmerex.pep.R

/**
 * Only the (Context, AttributeSet) constructor exists, the pair used by XML inflation.
 */
class FusionLoadingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

  private val loadingImage: ImageView
  private val hintTextView: TextView

  init {
    val root = LayoutInflater.from(context).inflate(R.layout.view_fusion_loading, this, true)
    loadingImage = root.findViewById(R.id.ivLoading)
    hintTextView = root.findViewById(R.id.tvHint)
    loadingImage.setImageResource(R.drawable.anim_fusion_loading)
  }
}
