/*
 * Reports a click on a preview item, with its position and photo, to the holder's listener.
 */
package app.gallery.adapter

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.adapter.PreviewAdapter
import com.zenmerex.moxie.gallery.entity.Photo

class PreviewItemClickListener(private val holder: PreviewAdapter.PreviewHolder, private val position: Int, private val photo: Photo) : MClickListener() {

    override fun onSingleClick(view: View) {
        holder.listener.onPhotoClick(position, photo)
    }

}
