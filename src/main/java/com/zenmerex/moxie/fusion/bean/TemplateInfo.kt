/*
 * Describes a template by id, name and resource URL, read from JSON by Gson and passed between
 * components as a Parcelable. Equality and hashing use only templateId. NONE and VS are prebuilt
 * instances that copy their id and name from TemplateRegistry.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import app.editor.template.TemplateRegistry

import com.google.gson.annotations.SerializedName

/**
 * resUrl is marked transient, so Gson skips it by default, but it is still written to and read
 * from the Parcel.
 */
data class TemplateInfo(
    @SerializedName("template_id")
    val templateId: String,
    @SerializedName("template_name")
    val templateName: String?,
    @Transient
    val resUrl: String?
) : Parcelable {


    /**
     * Only templateId is compared, so two instances with the same id but different names are
     * equal, which keeps equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TemplateInfo
        if (templateId != other.templateId) return false
        return true
    }

    override fun hashCode(): Int {
        return templateId.hashCode()
    }

    fun isGrid(): Boolean {
        return templateId == "editor_template_four_squares"
    }

    fun isNone(): Boolean {
        // Returns true both for an empty id and for the literal "origin".
        return templateId.isEmpty() || templateId == "origin"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id, name and URL; createFromParcel must read them back in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(templateId)
        parcel.writeString(templateName)
        parcel.writeString(resUrl)
    }

    companion object {
        val NONE = TemplateInfo(
            templateId = TemplateRegistry.originTemplate.templateId,
            templateName = TemplateRegistry.originTemplate.templateName,
            resUrl = null
        )
        val VS = TemplateInfo(
            templateId = TemplateRegistry.vsTemplate.templateId,
            templateName = TemplateRegistry.vsTemplate.templateName,
            resUrl = null
        )

        @JvmField
        val CREATOR: Parcelable.Creator<TemplateInfo> =
            object : Parcelable.Creator<TemplateInfo> {
                override fun createFromParcel(parcel: Parcel): TemplateInfo {
                    return TemplateInfo(
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<TemplateInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
