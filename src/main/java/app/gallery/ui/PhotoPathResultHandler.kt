/*
 * Ends the clip-result screen by returning the chosen photo path to its caller.
 */
package app.gallery.ui

import android.app.Activity
import android.content.Intent
import com.zenmerex.moxie.gallery.view.ClipFusionResultActivity

internal class PhotoPathResultHandler(private val activity: ClipFusionResultActivity) : Function1<String, Unit> {
    override operator fun invoke(path: String) {
        activity.apply {
            val intent = Intent()
            intent.putExtra("selected_photo", path)
            // The result is set before finish, so the caller gets the path under selected_photo.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
