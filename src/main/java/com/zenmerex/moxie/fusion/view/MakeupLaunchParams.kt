/*
 * Bundles the source image info, an optional list of makeup targets and the fusion parameters used
 * to launch the makeup module. They are flattened into a Parcel in a fixed order, and the creator
 * reads them back in that same order.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.fusion.bean.FusionSrcImgInfo
import com.zenmerex.moxie.fusion.bean.MakeupFusionParams
import com.zenmerex.moxie.fusion.bean.Target

/**
 * 启动PEP美妆模块时的参数
 */
data class MakeupLaunchParams(
    val srcImgInfo: FusionSrcImgInfo,
    val makeupTargets: ArrayList<Target>?,
    val fusionParams: MakeupFusionParams
) : Parcelable {
	override fun describeContents() = 0
	
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		srcImgInfo.writeToParcel(parcel, 0)
		// A leading 0/1 flag keeps a null list distinct from an empty one: for example, two
		// targets write 1, then 2, then each target's fields.
		if (makeupTargets == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(makeupTargets.size)
			makeupTargets.forEach {
				it.writeToParcel(parcel, 0)
			}
		}
		fusionParams.writeToParcel(parcel, 0)
	}
	
	class MakeupLaunchParamsCreator : Parcelable.Creator<MakeupLaunchParams> {
		override fun createFromParcel(`in`: Parcel): MakeupLaunchParams {
			val fusionSrcImgInfo = FusionSrcImgInfo.CREATOR.createFromParcel(`in`)
			
			val makeupTarget = if (`in`.readInt() == 0) {
				null
			} else {
				val count = `in`.readInt()
				// The count read back sizes the list in advance and drives exactly that many
				// Target reads, so the writer and reader must agree on the flag-count-items
				// layout.
				ArrayList<Target>(count).apply {
					repeat(count) {
						add(Target.CREATOR.createFromParcel(`in`))
					}
				}
			}
			val params = MakeupFusionParams.CREATOR.createFromParcel(`in`)
			
			return MakeupLaunchParams(fusionSrcImgInfo, makeupTarget, params)
		}
		
		override fun newArray(size: Int): Array<MakeupLaunchParams?> {
			return arrayOfNulls(size)
		}
		
	}
	
	companion object {
		@JvmField
		val CREATOR = MakeupLaunchParamsCreator()
	}
}
