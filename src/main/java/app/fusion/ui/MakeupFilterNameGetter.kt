/*
 * Reads the name of the filter currently held in the filters view model's live data.
 */
package app.fusion.ui

import com.tellavo.zao.recorder.config.FilterInfo
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

/**
 * 读取当前滤镜名
 */
class MakeupFilterNameGetter(
    private val unit: MakeupEditorSeekAdjustUnit,
) : () -> String? {

    override fun invoke(): String? {
        // A null live-data value gives null; a non-FilterInfo value throws on the cast.
        return (unit.filtersViewModel.filterLiveData.value as FilterInfo?)?.filterName
    }
}
