package app.fusion.task

import com.zenmerex.moxie.fusion.bean.MakeupEditorApiBean

class MakeupEditorSaveJob(private val bean: MakeupEditorApiBean) {

    suspend fun run() {
        // Posted: the repository runs this on an IO thread.
        MakeupRepository.makeupLiveData.postValue(bean)
    }

}
