package app.fusion.task

import com.zenmerex.moxie.fusion.bean.MakeupEditorApiBean

class MakeupEditorSaveJob(private val bean: MakeupEditorApiBean) {

    suspend fun run() {
        // Assigns with setValue, so this must run on the main thread.
        MakeupRepository.makeupLiveData.value = bean
    }

}
