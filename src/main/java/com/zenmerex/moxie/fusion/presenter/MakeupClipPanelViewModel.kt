package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import app.fusion.clip.Statistics
import app.fusion.task.MakeupRepository
import com.zenmerex.moxie.fusion.bean.MakeupClip

class MakeupClipPanelViewModel(state: SavedStateHandle) : SingleListViewModel(state) {

  override suspend fun loadItems(): Any? {
    // A null repository result passes through as null rather than an empty list; each card is
    // converted with the editor page source.
    return MakeupRepository.instance.loadMakeupCards()?.map {
      MakeupClip(it.convertToTarget(Statistics.PageSource.EDITOR), it.hairStyle, it.hair)
    }
  }
}
