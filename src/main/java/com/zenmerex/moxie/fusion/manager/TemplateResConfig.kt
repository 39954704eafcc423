/*
 * Holds a template's starting setup, read from JSON under the Gson names, and turns its content
 * region into fractions of the template's pixel size. getFrameRect asks getTemplateSize for that
 * size. getTemplateSize reads the background image, or the foreground image when there is no
 * background, from the given folder. It falls back to 1080 by 1080 when neither image is set or no
 * size can be read. The object is passed as a Parcelable, written field by field and rebuilt by
 * the creator in the companion.
 */
package com.zenmerex.moxie.fusion.manager

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import android.util.Size
import app.editor.template.TemplateResConfigCreator
import app.editor.template.TemplateResolver
import com.google.gson.annotations.SerializedName
import java.io.File

/**
 * 模板的初始配置项
 *
 * @property bgImage String?
 * @property fgImage String?
 * @property contentRegion ContentRegion
 * @property segmentation Boolean
 */
data class TemplateResConfig(
    @SerializedName("background")
    val bgImage: String?,
    @SerializedName("foreground")
    val fgImage: String?,
    @SerializedName("contentRegion")
    val contentRegion: ContentRegion,
    @SerializedName("imageSegmentation")
    val segmentation: Boolean,
    @SerializedName("strokeRadius")
    val strokeWidth: Int?,
    @SerializedName(value = "borderColor", alternate = ["strokeColor"])
    val strokeColor: List<Int>?
) : Parcelable {
    /**
     * Each edge is divided by the matching template dimension. With a 1080 by 1080 template and a
     * region at x 108 with width 540, left is 0.1 and right is 0.6.
     */
    fun getFrameRect(dirPath: String): RectF {
        val size = getTemplateSize(dirPath)
        val sizeW = size.width.toFloat()
        val sizeH = size.height.toFloat()
        return RectF(
            contentRegion.xOffset / sizeW,
            contentRegion.yOffset / sizeH,
            (contentRegion.xOffset + contentRegion.width) / sizeW,
            (contentRegion.yOffset + contentRegion.height) / sizeH,
        )
    }

    fun getTemplateSize(dirPath: String): Size {
        val name = bgImage ?: fgImage
        val imageName = name ?: return Size(1080, 1080)
        val imagePath = buildString {
            append(dirPath)
            append(File.separator)
            append(imageName)
        }
        return TemplateResolver.getImageSize(imagePath) ?: Size(1080, 1080)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in a fixed order. Each nullable field follows a 0 or 1 marker, and the colour
     * list follows its size, so any reader must consume them in the same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(bgImage)
        out.writeString(fgImage)
        contentRegion.writeToParcel(out, flags)
        out.writeInt(if (segmentation) 1 else 0)
        if (strokeWidth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(strokeWidth)
        }
        if (strokeColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(strokeColor.size)
            for (color in strokeColor) {
                out.writeInt(color)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateResConfig> = TemplateResConfigCreator()
    }
}
