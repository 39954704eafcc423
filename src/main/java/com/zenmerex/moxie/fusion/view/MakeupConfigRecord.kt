/*
 * Carries a makeup state and its fusion parameters through a Parcel, writing the state first and
 * then the params, so the creator must read them back in that same order.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Parcel
import android.os.Parcelable
import com.talvetra.camerax.media.filter.blend.MakeupState
import com.zenmerex.moxie.fusion.bean.MakeupFusionParams

/**
 * 记录美妆状态及其融合参数
 */
data class MakeupConfigRecord(
    val state: MakeupState,
    val params: MakeupFusionParams
) : Parcelable{
	override fun describeContents() = 0
	
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeParcelable(state, flags)
		// The params go in through their own writeToParcel with no class header, so reading needs
		// MakeupFusionParams.CREATOR directly.
		params.writeToParcel(parcel, 0)
	}
	
	class MakeupConfigRecordCreator : Parcelable.Creator<MakeupConfigRecord> {
		override fun createFromParcel(`in`: Parcel): MakeupConfigRecord {
			return MakeupConfigRecord(
					`in`.readParcelable<MakeupState>(MakeupConfigRecord::class.java.classLoader) as MakeupState,
					MakeupFusionParams.CREATOR.createFromParcel(`in`)
			)
		}
		
		override fun newArray(size: Int): Array<MakeupConfigRecord?> {
			return arrayOfNulls(size)
		}
	}
	
	companion object {
		@JvmField
		val CREATOR = MakeupConfigRecordCreator()
	}
}
