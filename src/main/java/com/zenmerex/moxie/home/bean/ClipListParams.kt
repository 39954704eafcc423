/*
 * Holds the settings for a clip list screen (the URL to load, the fixed non-paging query params,
 * display flags, empty-state text and type, and an optional role type) and makes them Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same order.
 * Booleans are stored as 1/0 ints. The map is stored as a count followed by key/value pairs. The
 * nullable roleType is stored as a 0/1 marker followed by its enum name.
 */
package com.zenmerex.moxie.home.bean

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.fusion.bean.RoleType

class ClipListParams(var url: String,//获取当前列表数据的url
                     var params: HashMap<String, String>,//非分页参数
                     var isShowAvatar: Boolean = false,//item 是否要显示用户头像
                     var isUserSelect: Boolean = false,//是否需要弹出 用户选择框
                     var tryMakeupVisible: Boolean = true,//试妆信息是否可见
                     var emptyDes: String = "",//列表无数据 提示显示的text
                     var emptyType: Int = 1,//列表无数据时的展示类型
                     var source: String,
                     var type: Int = -1,
                     var isStatisticClipItem: Boolean = false,//是否统计item
                     var roleType: RoleType? = null//合拍列表 roleType
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        // The count is written first so the reader knows how many key/value string pairs follow;
        // an empty map writes 0 and no pairs.
        dest.writeInt(params.size)
        params.entries.forEach {
            dest.writeString(it.key)
            dest.writeString(it.value)
        }
        dest.writeInt(if (isShowAvatar) 1 else 0)
        dest.writeInt(if (isUserSelect) 1 else 0)
        dest.writeInt(if (tryMakeupVisible) 1 else 0)
        dest.writeString(emptyDes)
        dest.writeInt(emptyType)
        dest.writeString(source)
        dest.writeInt(type)
        dest.writeInt(if (isStatisticClipItem) 1 else 0)
        // The nullable role is written as a flag: 1 followed by the enum constant's name, or just
        // a single 0 when it is null.
        roleType?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<ClipListParams> {
        override fun createFromParcel(source: Parcel): ClipListParams {
            val url = source.readString()
            val paramsSize = source.readInt()
            val params = HashMap<String, String>(paramsSize)
            // Reads exactly paramsSize pairs, key then value, in the order they were written.
            for (i in 0 until paramsSize) {
                params[source.readString()] = source.readString()
            }
            val isShowAvatar = (source.readInt() != 0)
            val isUserSelect = (source.readInt() != 0)
            val tryMakeupVisible = (source.readInt() != 0)
            val emptyDes = source.readString()
            val emptyType = source.readInt()
            val from = source.readString()
            val type = source.readInt()
            val isStatisticClipItem = (source.readInt() != 0)
            // Reads the marker written by writeToParcel; valueOf turns the stored name back into
            // the constant and throws IllegalArgumentException if no constant has that name.
            val roleType = if (source.readInt() == 0) null else RoleType.valueOf(source.readString())
            // Arguments are positional, so they follow the constructor order; the string read as
            // from fills the source field.
            return ClipListParams(url, params, isShowAvatar, isUserSelect, tryMakeupVisible, emptyDes, emptyType, from, type, isStatisticClipItem, roleType)
        }

        override fun newArray(size: Int): Array<ClipListParams?> = arrayOfNulls(size)
    }

}
