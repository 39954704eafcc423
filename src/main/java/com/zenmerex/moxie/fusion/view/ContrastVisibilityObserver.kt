/*
 * Toggles three views of the fragment's layout from each emitted Boolean, so they are always shown
 * or hidden as one; nothing happens while the fragment has no view.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.lifecycle.Observer

import com.zenmerex.moxie.R

class ContrastVisibilityObserver(
    private val fragment: PhotoEditFragmentV2
) : Observer<Boolean> {

    override fun onChanged(t: Boolean) {
        fragment.view?.findViewById<ImageView>(R.id.ivContrastToTarget)?.isVisible = t
        fragment.view?.findViewById<View>(R.id.editorContrastDivider)?.isVisible = t
        fragment.view?.findViewById<FrameLayout>(R.id.vgVs)?.isVisible = t
    }
}
