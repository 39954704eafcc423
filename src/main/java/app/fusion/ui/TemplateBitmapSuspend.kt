/*
 * Suspending helper returning the template's cover bitmap, or null for a null template.
 */
package app.fusion.ui

import android.graphics.Bitmap
import app.editor.template.TemplateItem

internal suspend fun templateBitmap(template: TemplateItem?): Bitmap? {
    return template?.getCover()
}
