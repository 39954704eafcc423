/*
 * Returns the template's list of bitmaps, or null when no template is given.
 */
package app.fusion.ui

import android.graphics.Bitmap
import app.editor.template.TemplateItem

suspend fun loadTemplateBitmapList(template: TemplateItem?): List<Bitmap>? {
    return template?.getBitmaps()
}
