/*
 * Publishes the makeup post. It collects the title, content, label ids and image paths from the
 * activity and passes them to its publisher.
 */
package app.publish.ui

import android.view.View
import android.widget.EditText
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.R
import com.zenmerex.moxie.publish.view.PublishMakeupActivity

class MakeupSubmitListener(val activity: PublishMakeupActivity) : MClickListener() {

    override fun onSingleClick(view: View) {
        // Without a non-empty local_clip_id extra, the click does nothing.
        activity.intent.getStringExtra("local_clip_id").takeIf { !it.isNullOrEmpty() }?.let { id ->
            activity.run {
                val title = findViewById<EditText>(R.id.etTitle).text.toString()
                val content = findViewById<EditText>(R.id.etContent).text.toString()
                val labels = labels.map { it.id }
                // Each image is sent as a pair of its path and its crop path, and the crop path
                // may be null.
                val images = photos.map { it.path to it.cropPath }
                publisher.publish(id, title, content, labels, images)
            }
        }
    }
}
