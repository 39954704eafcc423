/*
 * Immutable counterpart of MakeMetaData whose fields are non-null and whose color is a float list.
 */
package com.talvetra.doki.media.entity

data class MetaDataEntity(
    val resourceNames: List<String>,
    val parameters: Parameters,
    val type: String
)
