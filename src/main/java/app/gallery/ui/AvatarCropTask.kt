package app.gallery.ui

import android.net.Uri
import common.formula.image.crop.FormulaConverter
import com.tellavo.framework.ext.isValidFile
import com.zenmerex.moxie.crop.widget.CropImageView
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.view.ChooseAvatarActivity
import com.zenmerex.moxie.gallery.view.CropAvatarActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun ChooseAvatarActivity.cropAvatar(item: MediaItem) {
    val itemPath = withContext(Dispatchers.IO) {
        item.resolveItemPath()
    }
    // A null or invalid path stops here without launching the crop screen or reporting anything.
    if (itemPath.isValidFile() == false) {
        return
    }

    // 输出地址
    intent.getParcelableExtra<Uri>("output_uri")?.let { outputUri ->
        val request = FormulaConverter.convert(Uri.fromFile(File(itemPath)))
        request.options.apply {
            cropType = 1
            allowRotation = false
            autoZoomEnabled = true
            initialCropWindowPaddingRatio = 0F
            allowFlipping = false
            guidelines = CropImageView.Guidelines.OFF
            fixAspectRatio = true
            this.outputUri = outputUri
        }
        // The 1:1 ratio together with fixAspectRatio keeps the crop window square.
        request.setAspectRatio(1, 1)
        resultLauncher.launch(request.start(this, CropAvatarActivity::class.java))
    }
}
