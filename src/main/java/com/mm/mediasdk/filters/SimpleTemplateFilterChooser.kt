/*
 * Builds this chooser's whole filter pipeline in the constructor. It adds a body-segmentation
 * filter and then a template manager to one list, in that order, and wraps that list as the
 * process filter.
 */
package com.mm.mediasdk.filters

import com.talvetra.camerax.media.filter.frame.PhotoFrameFilterGroup
import com.talvetra.camerax.media.filter.segmentation.BodySegmentationFilter
import com.talvetra.camerax.media.filter.template.TemplateManagerFilter
import com.talvetra.camerax.media.filter.template.TemplateType
import com.talvetra.camerax.media.filter.template.fusion.FusionTemplateFilterGroup
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 最简单的FilterChooser
 * 一个TemplateFilterGroup(TemplateManagerFilter)
 */
class SimpleTemplateFilterChooser : FilterChooser() {

    init {
        basicFilters = CopyOnWriteArrayList()

        bodySegmentationFilter = BodySegmentationFilter()
        basicFilters.add(bodySegmentationFilter)

        templateManagerFilter = TemplateManagerFilter()
        fusionTemplateFilterGroup = FusionTemplateFilterGroup()

        photoFrameFilterGroup = PhotoFrameFilterGroup()

        // Each template type maps to its own group. Both are registered before the manager joins
        // the list.
        templateManagerFilter.registerTemplate(TemplateType.TEMPLATE_TYPE_FUSION, fusionTemplateFilterGroup)
        templateManagerFilter.registerTemplate(TemplateType.TEMPLATE_TYPE_PHOTO_FRAME, photoFrameFilterGroup)

        basicFilters.add(templateManagerFilter)

        // Built last, so it receives the list after both filters are in it.
        processFilter = RecordSdkDokiSingleLineGroupFilter(basicFilters)
    }

}
