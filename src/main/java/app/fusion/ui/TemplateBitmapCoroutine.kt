/*
 * Returns the template's cover bitmap, or null when no template is given.
 */
package app.fusion.ui

import android.graphics.Bitmap
import app.editor.template.TemplateItem

suspend fun loadTemplateBitmap(template: TemplateItem?): Bitmap? {
    return template?.getCover()
}
