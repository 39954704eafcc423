/*
 * Describes a template entry by id, optional cover bitmap, its bitmap list, and the template type
 * and parameters it applies.
 */
package app.editor.template

import android.graphics.Bitmap
import com.talvetra.camerax.media.filter.template.TemplateParams
import com.talvetra.camerax.media.filter.template.TemplateType

interface TemplateItem {
    fun getId(): String
    fun getCover(): Bitmap?
    fun getBitmaps(): List<Bitmap>
    fun getTemplateType(): TemplateType
    fun getTemplateParams(): TemplateParams
}
