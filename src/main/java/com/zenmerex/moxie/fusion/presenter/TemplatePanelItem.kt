/*
 * A Parcelable item pairing a TemplateInfo with an optional resource id and an optional preview
 * image string.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Parcel
import android.os.Parcelable

import com.zenmerex.moxie.fusion.bean.TemplateInfo

class TemplatePanelItem(val templateInfo: TemplateInfo, val resId: String?, val previewImg: String?) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TemplatePanelItem> {
        /**
         * Arguments are evaluated in order, so the TemplateInfo is read first, then resId, then
         * previewImg, matching writeToParcel. Either string may come back null.
         */
        override fun createFromParcel(parcel: Parcel): TemplatePanelItem =
            TemplatePanelItem(TemplateInfo.CREATOR.createFromParcel(parcel), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<TemplatePanelItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        templateInfo.writeToParcel(dest, 0)
        dest.writeString(resId)
        dest.writeString(previewImg)
    }

    /**
     * Delegates to the wrapped TemplateInfo.
     */
    fun getTemplateId(): String = templateInfo.templateId
}
