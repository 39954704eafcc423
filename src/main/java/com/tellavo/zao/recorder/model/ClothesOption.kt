/*
 * Holds an untyped tag with a nullable result path; generated equality compares both.
 */
package com.tellavo.zao.recorder.model

data class ClothesOption(
    val tag: Any,
    val resultPath: String?
)
