/*
 * Parcelable creator that rebuilds a TemplateResConfig by reading fields in the writer's fixed
 * order, with int flags marking optional values.
 */
package app.editor.template

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.fusion.manager.ContentRegion
import com.zenmerex.moxie.fusion.manager.TemplateResConfig

class TemplateResConfigCreator : Parcelable.Creator<TemplateResConfig> {
    override fun createFromParcel(parcel: Parcel): TemplateResConfig {
        val bgImage = parcel.readString()
        val fgImage = parcel.readString()
        // ContentRegion has no null flag, so the writer must always write it.
        val contentRegion = ContentRegion.CREATOR.createFromParcel(parcel)
        val segmentation = parcel.readInt() != 0

        var roundCorners: Int? = null
        // A nonzero flag means an int follows; zero leaves roundCorners null.
        val roundCornerFlag = parcel.readInt()
        if (roundCornerFlag != 0) {
            roundCorners = parcel.readInt()
        }

        var strokeColor: ArrayList<Int>? = null
        val strokeColorFlag = parcel.readInt()
        if (strokeColorFlag != 0) {
            strokeColor = arrayListOf()
            // The list is laid out as flag, count, then items; for example, flag 1, size 2, 5, 7
            // gives [5, 7].
            val size = parcel.readInt()
            repeat(size) {
                strokeColor.add(parcel.readInt())
            }
        }

        return TemplateResConfig(
            bgImage,
            fgImage,
            contentRegion,
            segmentation,
            roundCorners,
            strokeColor
        )
    }

    override fun newArray(size: Int): Array<TemplateResConfig?> {
        return arrayOfNulls(size)
    }
}
