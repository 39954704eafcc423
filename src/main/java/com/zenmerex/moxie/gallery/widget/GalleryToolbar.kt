/*
 * A toolbar that puts titles into its own title TextView instead of the standard title, and shows
 * a directory indicator image once a non-empty title is set. Both views are looked up on first
 * use.
 */
package com.zenmerex.moxie.gallery.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.gallery.toolbar.DirIndicatorFinder
import app.gallery.toolbar.GalleryTitleFinder

class GalleryToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    Toolbar(context, attrs, defStyleAttr) {

    private val titleLazy = lazy(GalleryTitleFinder(this))
    private val dirIndicatorLazy = lazy(DirIndicatorFinder(this))

    private val galleryDirIndicator: ImageView
        get() = dirIndicatorLazy.value
    private val galleryTitle: TextView
        get() = titleLazy.value

    override fun setTitle(resId: Int) {
        title = context.getString(resId)
    }

    override fun setTitle(title: CharSequence?) {
        galleryTitle.text = title
        // The indicator is only ever shown here, never hidden, so clearing the title leaves it
        // visible.
        if (!TextUtils.isEmpty(title) && galleryDirIndicator.visibility != View.VISIBLE) {
            galleryDirIndicator.visibility = View.VISIBLE
        }
    }
}
