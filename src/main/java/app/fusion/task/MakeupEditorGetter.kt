/*
 * Returns the makeup editor bean currently held in MakeupRepository.makeupLiveData, which is null
 * until a value is set.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.MakeupEditorApiBean

object MakeupEditorGetter {

    suspend fun get(): MakeupEditorApiBean? {
        return MakeupRepository.makeupLiveData.value
    }

}
