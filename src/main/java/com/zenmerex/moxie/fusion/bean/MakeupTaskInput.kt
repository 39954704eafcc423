/*
 * Pairs an optional hair display result with optional source image info.
 */
package com.zenmerex.moxie.fusion.bean

import com.mm.mediasdk.ImageInfo

data class MakeupTaskInput(val hairDisplayResult: HairDisplayResult?, val srcImageInfo: ImageInfo?) {

}
