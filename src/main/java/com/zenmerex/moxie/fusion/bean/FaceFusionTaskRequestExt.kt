/*
 * Holds a color int and a makeup int, which defaults to 0.
 */
package com.zenmerex.moxie.fusion.bean

data class FaceFusionTaskRequestExt(val color: Int, val makeup: Int = 0) {}
