/*
 * One makeup layer: identity, file path, a value starting at 0, a maxValue defaulting to 1, and
 * optional metadata.
 */
package com.talvetra.doki.media.entity

class MakeupLayer {
    var id: String = ""
    var name: String = ""
    var path: String = ""

    var value = 0f
    var maxValue = 1.0f
    var metaData: MakeMetaData? = null
}
