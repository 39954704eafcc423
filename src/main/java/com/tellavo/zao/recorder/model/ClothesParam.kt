/*
 * Carries one mutable, nullable, untyped tag; generated equality compares that tag.
 */
package com.tellavo.zao.recorder.model

data class ClothesParam(
    var tag: Any?
)
