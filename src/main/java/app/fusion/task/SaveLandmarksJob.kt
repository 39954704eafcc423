/*
 * Resolves the face landmark content for an input guid and posts it to the model's guidData.
 * Content already stored for that guid is reused. Otherwise landmarks137 is reordered, turned into
 * JSON and stored before posting.
 */
package app.fusion.task

import app.cache.store.ClipCategory
import app.editor.template.ClothesResolver

import com.tellavo.framework.ext.postOrSet
import com.google.gson.Gson
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel

class SaveLandmarksJob(
        private val inputGuid: String,
        private val model: PowderRoomViewModel
) {

    suspend operator fun invoke() {
        val category = ClipCategory.MAKEUP.tag

        //先尝试恢复
        val existContent = ClothesResolver.getContent(category, inputGuid)

        //恢复不出来，刷新并且保存
        val result = existContent ?: model.faceAttributeInfo?.run {
            //前一半写入偶数位，后一半写入奇数位
            val floatArray = landmarks137?.let {
                // Interleaves the two halves of the list; for size 4, [a, b, c, d] becomes [a, c,
                // b, d].
                FloatArray(it.size).apply {
                    val half = it.size / 2
                    it.forEachIndexed { index, float ->
                        if (index < half) {
                            this[2 * index] = float
                        } else {
                            this[2 * (index - half) + 1] = float
                        }
                    }
                }
            }

            floatArray?.let { Gson().toJson(floatArray) }
        }?.let { landmarks ->
            ClothesResolver.putContent(category, inputGuid, landmarks)
        }

        // Posts the stored content when it exists. Otherwise it posts what putContent returned, or
        // null when there is no face info or no landmarks.
        model.guidData.postOrSet(result)
    }

}
