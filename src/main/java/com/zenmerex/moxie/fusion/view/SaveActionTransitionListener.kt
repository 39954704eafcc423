/*
 * Once the save transition ends, it hands control to the save helper, resets the editor mode and
 * opens the album.
 */
package com.zenmerex.moxie.fusion.view

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import app.main.core.fusion.editor.EditorMode

class SaveActionTransitionListener(private val context: PhotoEditFragmentV2) :
	TransitionListenerAdapter() {

	override fun onTransitionEnd(transition: Transition) {
		super.onTransitionEnd(transition)
		context.saveHelper.onSaveTransitionEnd()
		// Video content selects EDITOR_VIDEO, and any other content falls back to EDITOR_NORMAL.
		context.beautyAdjustPanel = if (context.panelViewModel.isVideo()) EditorMode.EDITOR_VIDEO else EditorMode.EDITOR_NORMAL
		context.launchAlbum()
	}
}
