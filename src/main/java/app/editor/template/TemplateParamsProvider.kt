/*
 * Builds TemplateParams from a template's config on each call.
 */
package app.editor.template

import com.talvetra.camerax.media.filter.template.TemplateParams

class TemplateParamsProvider(
    private val resource: TemplateResource
) : () -> TemplateParams {

    override fun invoke(): TemplateParams {
        val resSize = resource.resConfig.getTemplateSize(resource.dirPath)

        val colors = resource.resConfig.strokeColor

        // The stroke color takes the first three config values plus 255, for example [10,20,30,40]
        // gives 10,20,30,255; a null list or fewer than three values gives all 255s.
        val color = if (colors == null || colors.size < 3) {
            intArrayOf(255, 255, 255, 255)
        } else {
            intArrayOf(
                colors[0],
                colors[1],
                colors[2],
                255
            )
        }

        // The first flag is true only for a CENTER_CROP fit mode, and a null stroke width becomes
        // 0.
        return TemplateParams(
            resource.resConfig.contentRegion.fitMode == ScaleMode.CENTER_CROP.desc,
            resource.lazyParams.value,
            width = resSize.width,
            height = resSize.height,
            strokeColor = color,
            strokeWidth = resource.resConfig.strokeWidth ?: 0)
    }
}
