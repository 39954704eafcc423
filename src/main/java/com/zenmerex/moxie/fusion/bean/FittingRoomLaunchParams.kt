/*
 * Carries the fitting-room launch options across a Parcel. writeToParcel writes roleType's enum
 * name first. Then, for each of the six optional fields, it writes an int presence flag (0 absent,
 * 1 present), followed by the value when present. CREATOR reads them back in exactly that order.
 * Both sides must stay in step: adding, removing or reordering a field on one side only misaligns
 * every later read. Enums travel by name, so renaming a RoleType or ClothEnterSource constant
 * makes valueOf throw on read.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * Description: 试衣间参数
 *
 */
data class FittingRoomLaunchParams(val roleType: RoleType, val clothEnterSource: ClothEnterSource? = null, val clipTarget: ClipTarget? = null, val action2d: DressVideoActionBriefInfo? = null,
                                   val action3d: ApiRoleAction? = null, val template: ApiTemplate? = null, val defaultRole: ApiRoleProfile? = null) : LaunchParams {
	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// roleType is required and always written first, so the reader can take it before any
		// flag.
		parcel.writeString(roleType.name)
		if(clothEnterSource == null){
			parcel.writeInt(0)
		}else{
			parcel.writeInt(1)
			parcel.writeString(clothEnterSource.name)
		}
		if(clipTarget == null){
			parcel.writeInt(0)
		}else{
			parcel.writeInt(1)
			// Nested values are written inline with the same flags, so their own CREATOR must
			// consume exactly these bytes before the next flag is read.
			clipTarget.writeToParcel(parcel, flags)
		}
		if(action2d == null){
			parcel.writeInt(0)
		}else{
			parcel.writeInt(1)
			action2d.writeToParcel(parcel, flags)
		}
		if(action3d == null){
			parcel.writeInt(0)
		}else{
			parcel.writeInt(1)
			action3d.writeToParcel(parcel, flags)
		}
		if(template == null){
			parcel.writeInt(0)
		}else{
			parcel.writeInt(1)
			template.writeToParcel(parcel, flags)
		}
		if(defaultRole == null){
			parcel.writeInt(0)
		}else{
			parcel.writeInt(1)
			defaultRole.writeToParcel(parcel, flags)
		}
	}

	companion object {
		@JvmField val CREATOR: Parcelable.Creator<FittingRoomLaunchParams> = object : Parcelable.Creator<FittingRoomLaunchParams> {
			override fun createFromParcel(source: Parcel): FittingRoomLaunchParams {
				// Reads mirror the write order. For example, with only template set, the ints read
				// are 0, 0, 0, 0, then 1 followed by the template's bytes, and finally 0.
				val roleType = RoleType.valueOf(source.readString()!!)
				val hasEnterSource = source.readInt() != 0
				val clothEnterSource = if(hasEnterSource) ClothEnterSource.valueOf(source.readString()!!) else null
				val hasDefaultTarget = source.readInt() != 0
				val clipTarget = if(hasDefaultTarget) ClipTarget.CREATOR.createFromParcel(source) else null
				val hasAction2d = source.readInt() != 0
				val action2d = if(hasAction2d) DressVideoActionBriefInfo.CREATOR.createFromParcel(source) else null
				val hasAction3d = source.readInt() != 0
				val action3d = if(hasAction3d) ApiRoleAction.CREATOR.createFromParcel(source) else null
				val hasTemplate = source.readInt() != 0
				val template = if(hasTemplate) ApiTemplate.CREATOR.createFromParcel(source) else null
				val hasDefaultRole = source.readInt() != 0
				val defaultRole = if(hasDefaultRole) ApiRoleProfile.CREATOR.createFromParcel(source) else null

				// Absent fields come back as null, matching the constructor defaults.
				return FittingRoomLaunchParams(roleType, clothEnterSource, clipTarget, action2d, action3d, template, defaultRole)
			}

			override fun newArray(size: Int): Array<FittingRoomLaunchParams?> = arrayOfNulls(size)
		}
	}
}
