package app.gallery.ui

import android.net.Uri
import app.crop.CropRequest
import com.tellavo.framework.ext.isValidFile
import com.zenmerex.moxie.crop.widget.CropImageView
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.view.ChooseAvatarActivity
import com.zenmerex.moxie.gallery.view.CropAvatarActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun ChooseAvatarActivity.cropAvatar(item: MediaItem) {
    val itemPath = withContext(Dispatchers.IO) {
        FilePathLoader(item).load()
    }
    // A null or invalid path stops here without launching the crop screen or reporting anything.
    if (itemPath.isValidFile() == false) {
        return
    }

    // 输出地址
    intent.getParcelableExtra<Uri>("output_uri")?.let { outputUri ->
        val request = CropRequest.createCropRequest(Uri.fromFile(File(itemPath)))
        request.options.apply {
            // Mapped to CropImageOptions: it has no cropType, allowRotation, autoZoomEnabled,
            // allowFlipping or guidelines settings (the crop screen offers no rotation, flipping,
            // zoom or guidelines) and its window starts unpadded (initialCropWindowPaddingRatio 0).
            fixAspectRatio = true
            this.outputUri = outputUri
        }
        // The 1:1 ratio together with fixAspectRatio keeps the crop window square.
        request.setAspectRatio(1, 1)
        resultLauncher.launch(request.start(this, CropAvatarActivity::class.java))
    }
}

/** Runs [cropAvatar] for the picked item in the screen's coroutine scope. */
internal class AvatarCropTask(
    private val activity: ChooseAvatarActivity,
    private val item: MediaItem
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.cropAvatar(item)
}
