/*
 * Records one liquefy stroke as start and end points with a radius, intensity and step flag, and
 * converts those points between coordinate spaces. convertToXYPercent and convertPixelAndRevertY
 * change the points in place and return the same object. The construction-time points are kept
 * separately, so cloneOriginData can rebuild the stroke before any conversion. Equality and
 * parceling are hand-written around those kept points.
 */
package com.mm.mediasdk.bean

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

/**
 * The companion Parceler replaces the generated parcel code, so write and create below define the
 * whole parcel format.
 */
@Parcelize
data class LiquefactionData(
    private val cropMatrix: DoubleArray,
    var startX: Float,
    var startY: Float,
    var endX: Float,
    var endY: Float,
    val radius: Float,
    val intensity: Float,
    val recordStep: Boolean,
) : Parcelable {
    // Start and end points as given at construction, before any conversion.
    private var originStartX: Float = startX
    private var originStartY: Float = startY
    private var originEndX: Float = endX
    private var originEndY: Float = endY

    /**
     * The copy shares the same cropMatrix array instance, and its current and origin points are
     * both the unconverted values.
     */
    fun cloneOriginData(): LiquefactionData {
        return LiquefactionData(
            cropMatrix, originStartX, originStartY, originEndX, originEndY, radius, intensity, recordStep
        )
    }

    /**
     * Maps each point through cropMatrix, then scales to pixels and flips y. Example with an
     * identity matrix, a start of (0.25, 0.25) and a 400x200 size gives startX 100 and startY
     * (1-0.25)*200 = 150.
     */
    fun convertPixelAndRevertY(width: Int, height: Int): LiquefactionData {
        val startPoint = cropTransform(startX, startY)
        val endPoint = cropTransform(endX, endY)

        startX = startPoint[0] * width
        startY = (1 - startPoint[1]) * height

        endX = endPoint[0] * width
        endY = (1 - endPoint[1]) * height

        return this
    }

    /**
     * Divides in place by the view size, so a zero width or height gives Infinity or NaN.
     */
    fun convertToXYPercent(viewWidth: Int, viewHeight: Int): LiquefactionData {
        startX /= viewWidth
        startY /= viewHeight

        endX /= viewWidth
        endY /= viewHeight

        return this
    }

    fun getTransformedStartPoint(): PointF {
        return PointF(startX, startY)
    }

    fun getTransformedEndPoint(): PointF {
        return PointF(endX, endY)
    }

    /**
     * Applies a 2x3 row-major affine matrix, so cropMatrix needs at least six entries. x' = m0*x +
     * m1*y + m2 and y' = m3*x + m4*y + m5, computed in double before narrowing to float.
     */
    fun cropTransform(x: Float, y: Float): FloatArray {
        val points = FloatArray(2)
        points[0] = (cropMatrix[0] * x + cropMatrix[1] * y + cropMatrix[2]).toFloat()
        points[1] = (cropMatrix[3] * x + cropMatrix[4] * y + cropMatrix[5]).toFloat()
        return points
    }

    /**
     * Compares only radius, intensity, recordStep and the origin points. cropMatrix and the
     * current points are ignored, so a converted stroke still equals its unconverted twin.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LiquefactionData

        if (radius != other.radius) return false
        if (intensity != other.intensity) return false
        if (recordStep != other.recordStep) return false
        if (originStartX != other.originStartX) return false
        if (originStartY != other.originStartY) return false
        if (originEndX != other.originEndX) return false
        if (originEndY != other.originEndY) return false

        return true
    }

    override fun hashCode(): Int {
        var result = radius.hashCode()
        result = 31 * result + intensity.hashCode()
        result = 31 * result + recordStep.hashCode()
        result = 31 * result + originStartX.hashCode()
        result = 31 * result + originStartY.hashCode()
        result = 31 * result + originEndX.hashCode()
        result = 31 * result + originEndY.hashCode()
        return result
    }

    companion object : Parceler<LiquefactionData> {
        /**
         * The field order here must match the read order in create exactly.
         */
        override fun LiquefactionData.write(parcel: Parcel, flags: Int) {
            parcel.writeDoubleArray(cropMatrix)
            parcel.writeFloat(startX)
            parcel.writeFloat(startY)
            parcel.writeFloat(endX)
            parcel.writeFloat(endY)
            parcel.writeFloat(radius)
            parcel.writeFloat(intensity)
            parcel.writeInt(if (recordStep) 1 else 0)
            parcel.writeFloat(originStartX)
            parcel.writeFloat(originStartY)
            parcel.writeFloat(originEndX)
            parcel.writeFloat(originEndY)
        }

        override fun create(parcel: Parcel): LiquefactionData {
            val data = LiquefactionData(
                parcel.createDoubleArray()!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt() != 0,
            )
            // The constructor set the origin points to the current points just read, so they are
            // overwritten with the saved originals to keep conversions across a parcel round trip.
            data.originStartX = parcel.readFloat()
            data.originStartY = parcel.readFloat()
            data.originEndX = parcel.readFloat()
            data.originEndY = parcel.readFloat()
            return data
        }
    }
}
