/*
 * Tests whether a makeup panel selection means no effect: it is null, or its id equals the id of
 * the type's NONE constant. Only ids are compared, so any instance carrying the none id counts.
 * Each @JvmName is needed because an extension compiles to the same static signature as its
 * top-level twin.
 */
package com.zenmerex.moxie.fusion.bean

/*
 * "None" checks for the makeup panel items: an item is none when it is absent or is the panel's
 * "none" entry.
 */

fun isNone(item: HairColor?): Boolean = item == null || item.id == HairColor.HAIR_COLOR_NONE.id

fun isNone(item: HairStyle?): Boolean = item == null || item.id == HairStyle.HAIR_STYLE_NONE.id

fun isNone(item: Lipstick?): Boolean = item == null || item.id == Lipstick.LIPSTICK_NONE.id

fun isNone(item: EyeColor?): Boolean = item == null || item.id == EyeColor.EYE_COLOR_NONE.id

@JvmName("hairColorIsNone")
fun HairColor?.isNone(): Boolean = isNone(this)

@JvmName("hairStyleIsNone")
fun HairStyle?.isNone(): Boolean = isNone(this)

@JvmName("eyelidIsNone")
fun Eyelid?.isNone(): Boolean = this == null || id == Eyelid.EYELID_NONE.id
