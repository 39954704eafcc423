/*
 * Names the kind of source behind an effect item, or none.
 */
package com.zenmerex.moxie.fusion.bean

enum class Effect2DType {
    TEMPLATE,
    ACTION,
    NONE
}
