/*
 * Builds the clip panel's list by converting each makeup card for the EDITOR page source and
 * pairing it with its hairStyle and hair; a null card list yields null.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import app.fusion.clip.Statistics
import app.fusion.task.MakeupRepository
import com.zenmerex.moxie.fusion.bean.MakeupClip

class MakeupClipPanelViewModel(state: SavedStateHandle) : SingleListViewModel<MakeupClip>(state) {

  override suspend fun loadItems(): List<MakeupClip>? {
    return MakeupRepository.loadMakeupCards()?.map {
      MakeupClip(it.convertToTarget(Statistics.PageSource.EDITOR), it.hairStyle, it.hair)
    }
  }
}
