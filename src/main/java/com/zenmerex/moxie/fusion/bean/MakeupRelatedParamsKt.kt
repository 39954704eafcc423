/*
 * Null-safe checks that treat a missing selection and each type's NONE constant alike, comparing
 * by id rather than by object identity.
 */
@file:JvmName("MakeupRelatedParamsKt")

package com.zenmerex.moxie.fusion.bean

val Lipstick?.isNone: Boolean
    get() = this == null || id == Lipstick.LIPSTICK_NONE.id

val EyeColor?.isNone: Boolean
    get() = this == null || id == EyeColor.EYE_COLOR_NONE.id

val HairColor?.isNone: Boolean
    get() = this == null || id == HairColor.HAIR_COLOR_NONE.id

val HairStyle?.isNone: Boolean
    get() = this == null || id == HairStyle.HAIR_STYLE_NONE.id

val Eyelid?.isNone: Boolean
    get() = this == null || id == Eyelid.EYELID_NONE.id
