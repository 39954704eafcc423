/*
 * Wraps either a template or a dress video action as one 2D effect item. When both are set, the
 * template wins. The display getters and type all check the template first and fall back to the
 * action, while equality and hashing look only at templateId and actionId. Each side is parceled
 * as a 0/1 presence flag, followed by the object when present.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

data class Effect2DInfo(
    val template: ApiTemplate?,
    val action: DressVideoActionBriefInfo?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Effect2DInfo> {
            override fun createFromParcel(parcel: Parcel): Effect2DInfo = Effect2DInfo(
                if (parcel.readInt() == 0) null else ApiTemplate.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else DressVideoActionBriefInfo.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<Effect2DInfo?> = arrayOfNulls(size)
        }
    }

    /**
     * The prefixes keep ids from the two sources apart: a template whose id is 42 gives
     * "template_42", while an action with id 42 gives "action_42". The result is null when neither
     * is set.
     */
    val id: String?
        get() = when {
            template != null -> "template_${template.templateId}"
            action != null -> "action_${action.actionId}"
            else -> null
        }

    val icon: String?
        get() = template?.previewImage ?: action?.icon

    val name: String?
        get() = template?.title ?: action?.name

    val bgColor: String?
        get() = template?.bgColor ?: action?.bgColor

    val type: Effect2DType
        get() = when {
            template != null -> Effect2DType.TEMPLATE
            action != null -> Effect2DType.ACTION
            else -> Effect2DType.NONE
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        when {
            template == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                template.writeToParcel(parcel, flags)
            }
        }
        when {
            action == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                action.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Two items are equal when their templateIds and actionIds match, whatever their icons, names
     * or other fields hold. Two items with neither set are also equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other?.javaClass != Effect2DInfo::class.java) {
            return false
        }
        (other as? Effect2DInfo)?.run {
            val templateId = this@Effect2DInfo.template?.templateId
            val actionId = this@Effect2DInfo.action?.actionId
            val otherTemplateId = this.template?.templateId
            val otherActionId = this.action?.actionId
            return templateId == otherTemplateId && actionId == otherActionId
        }
        return false
    }

    /**
     * Built from the same two ids that equals uses, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = template?.templateId?.hashCode() ?: 0
        result = 31 * result + (action?.actionId?.hashCode() ?: 0)
        return result
    }

}
