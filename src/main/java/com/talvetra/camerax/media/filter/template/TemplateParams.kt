/*
 * Holds the settings for one template filter as an immutable value that Android can pass through a
 * Parcel. writeToParcel writes the fields one after another in constructor order, and CREATOR
 * reads them back in that same order, so adding, removing or reordering a field in one place means
 * the same change in the other. faceRatio, anchorIndex, width and height default to -1, and
 * frameRect defaults to the unit square.
 */
package com.talvetra.camerax.media.filter.template

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

/**
 * Because this is a data class, equals and hashCode compare shadowColor and strokeColor by array
 * identity rather than by contents.
 */
data class TemplateParams(val centerCrop: Boolean = false,
                          val frameRect: RectF = RectF(0f, 0f, 1f, 1f),
                          val faceRatio: Float = -1f,
                          val scaleToFrame: Boolean = true,
                          val grayEnable: Boolean = false,
                          val anchorX: Float = 0f,
                          val anchorY: Float = 0f,
                          val anchorIndex: Int = -1,
                          val width: Int = -1,
                          val height: Int = -1,
                          val shadowDx: Float = 0f,
                          val shadowDy: Float = 0f,
                          val shadowColor: FloatArray = floatArrayOf(0f, 0f, 0f, 0.54f),
                          val strokeColor: IntArray = intArrayOf(255, 255, 255, 255),
                          val strokeWidth: Int = 0) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {

        // Parcel has no boolean slot here, so each flag is written as 1 or 0 and read back with !=
        // 0.
        out.writeInt(if (centerCrop) 1 else 0)
        // writeParcelable records the RectF class name, which is why createFromParcel passes a
        // class loader to resolve it.
        out.writeParcelable(frameRect, flags)
        out.writeFloat(faceRatio)
        out.writeInt(if (scaleToFrame) 1 else 0)
        out.writeInt(if (grayEnable) 1 else 0)
        out.writeFloat(anchorX)
        out.writeFloat(anchorY)
        out.writeInt(anchorIndex)
        out.writeInt(width)
        out.writeInt(height)
        out.writeFloat(shadowDx)
        out.writeFloat(shadowDy)
        // Each array is written with its length first, so createFloatArray and createIntArray
        // rebuild arrays of any size, not just four entries.
        out.writeFloatArray(shadowColor)
        out.writeIntArray(strokeColor)
        out.writeInt(strokeWidth)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateParams> = object : Parcelable.Creator<TemplateParams> {
            override fun createFromParcel(parcel: Parcel): TemplateParams {
                // Each read takes the next value in the stream, so these arguments must stay in
                // the exact order of writeToParcel.
                return TemplateParams(
                        parcel.readInt() != 0,
                        parcel.readParcelable<RectF>(TemplateParams::class.java.classLoader) as RectF,
                        parcel.readFloat(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.createFloatArray()!!,
                        parcel.createIntArray()!!,
                        parcel.readInt())
            }

            override fun newArray(size: Int): Array<TemplateParams?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

}
