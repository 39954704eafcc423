package app.fusion.task

import android.graphics.Bitmap
import com.tellavo.framework.ext.fastSave
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel

/** Deletes the view model's bitmap file and saves the input bitmap in its place. */
class SaveBitmapTask(private val viewModel: PowderRoomViewModel, private val inputBitmap: Bitmap?) {

    suspend fun run() {
        // delete() runs on the target file before fastSave writes to it, so any older contents are
        // gone first.
        inputBitmap?.fastSave(viewModel.cacheDir.apply { delete() })
    }
}
