/*
 * Reacts to boolean LiveData updates for PhotoEditFragmentV2, with kind choosing which flag is
 * handled. Kind 0 disables the three makeup seek bars while the flag is true and calls
 * onEditingDisabled or onEditingEnabled on the render view. Kind 1 switches between photo and
 * video layouts. It hides or shows two option panels, replaces the fragment's mode, refreshes the
 * view, and sets the back button from the new mode. Every branch finds views through requireView,
 * so updates must arrive while the fragment has a view.
 */
package com.zenmerex.moxie.fusion.view

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.base.main.fusion.editor.EditorMode
import com.tellavo.zao.recorder.widget.MakeupSeekBar
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.widget.ImageRenderView

/**
 * Observer shared by two states of [PhotoEditFragmentV2]:
 * kind 0 reacts to the "editing disabled" flag, kind 1 to the video mode flag.
 */
class PhotoEditStateObserver<T>(val kind: Int, val owner: Any) : Observer<T> {

    override fun onChanged(obj: T) {
        if (kind != 0) {
            if (kind == 1) {
                val fragment = owner as PhotoEditFragmentV2
                val booleanValue = obj as Boolean
                val superDefinition = fragment.requireView().findViewById<FrameLayout>(R.id.vgSuperDefinition)
                // True gives 8 (View.GONE) and false gives 0 (View.VISIBLE); for example, entering
                // video mode hides this panel.
                val superDefinitionVisibility = if (booleanValue) 8 else 0
                superDefinition.visibility = superDefinitionVisibility
                // VdsAgent is told of each visibility change right after it is set.
                VdsAgent.onSetViewVisibility(superDefinition, superDefinitionVisibility)
                val removeWatermark = fragment.requireView().findViewById<FrameLayout>(R.id.vgRemoveWatermark)
                val removeWatermarkVisibility = if (booleanValue) 8 else 0
                removeWatermark.visibility = removeWatermarkVisibility
                VdsAgent.onSetViewVisibility(removeWatermark, removeWatermarkVisibility)
                fragment.onVideoModeToggled()
                // True calls enterVideoMode and false calls exitVideoMode on the current mode; the
                // result is stored before refreshView and the check below.
                fragment.beautyAdjustPanel = if (booleanValue) fragment.beautyAdjustPanel.enterVideoMode() else fragment.beautyAdjustPanel.exitVideoMode()
                fragment.refreshView()
                val editorMode = fragment.beautyAdjustPanel
                // The back button shows for EDITOR_NORMAL and hides for EDITOR_VIDEO; any other
                // mode leaves it unchanged.
                if (editorMode == EditorMode.EDITOR_NORMAL) {
                    fragment.requireView().findViewById<ImageView>(R.id.backImg).visibility = 0
                } else if (editorMode == EditorMode.EDITOR_VIDEO) {
                    fragment.requireView().findViewById<ImageView>(R.id.backImg).visibility = 8
                }
            } else {
                // Kinds other than 0 and 1 throw.
                throw NullPointerException()
            }
        } else {
            val fragment = owner as PhotoEditFragmentV2
            val booleanValue2 = obj as Boolean
            // A true flag disables all three seek bars, and false re-enables them.
            fragment.requireView().findViewById<MakeupSeekBar>(R.id.makeupIntensitySeek).isEnabled = !booleanValue2
            fragment.requireView().findViewById<MakeupSeekBar>(R.id.makeupColorSeek).isEnabled = !booleanValue2
            fragment.requireView().findViewById<MakeupSeekBar>(R.id.makeupLipstickSeek).isEnabled = !booleanValue2
            // The render view is looked up as nullable, so a layout without renderView skips this
            // step.
            val imageRenderView: ImageRenderView? = fragment.requireView().findViewById(R.id.renderView)
            if (imageRenderView != null) {
                if (booleanValue2) {
                    imageRenderView.onEditingDisabled()
                } else {
                    imageRenderView.onEditingEnabled()
                }
            }
        }
    }
}
