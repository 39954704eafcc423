/*
 * Defines the fixed set of camera filters as an enum, each with an id, a display order, a name
 * string resource, an icon drawable and a resource package folder name. Constants travel between
 * Android components as Parcelables by writing only the constant name and restoring it through
 * valueOf. The companion looks up a filter by id, order or package name and returns null when
 * nothing matches. The display name and the on-disk package path are worked out again on each
 * access.
 */
package com.tellavo.zao.recorder.config

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import app.device.AppStorage

import com.tellavo.zao.recorder.AppIoConfigs
import com.tellavo.zao.recorder.R

import java.io.File
import java.util.Comparator

/**
 * Each constant is also a Comparator, but compare reads only its two arguments, so any constant
 * sorts the same way. Orders run 0 to 15 with no gaps or repeats, so getFilterInfoByOrder finds
 * exactly one match in that range and null outside it.
 */
enum class FilterInfo(val id: String, val order: Int, @StringRes val nameRes: Int, @DrawableRes val iconRes: Int, val resPackageName: String) : Comparator<FilterInfo?>, Parcelable {
    FILTER_NONE("filter_none", 0, R.string.editor_filter_original, R.drawable.r_filter_none, "filter_none"),
    FILTER_PEACH("filter_peach", 1, R.string.editor_filter_peach, R.drawable.r_filter_peach, "filter_peach"),
    FILTER_REFLECTION("filter_reflection", 2, R.string.editor_filter_reflection, R.drawable.r_filter_reflection, "filter_reflection"),
    FILTER_FIELD("filter_field", 3, R.string.editor_filter_field, R.drawable.r_filter_field, "filter_field"),
    FILTER_AMBER("filter_amber", 4, R.string.editor_filter_amber, R.drawable.r_filter_amber, "filter_amber"),
    FILTER_WOOD("filter_wood", 5, R.string.editor_filter_wood, R.drawable.r_filter_wood, "filter_wood"),
    FILTER_ROSIN("filter_rosin", 6, R.string.editor_filter_rosin, R.drawable.r_filter_rosin, "filter_rosin"),
    FILTER_BIRD("filter_bird", 7, R.string.editor_filter_bird, R.drawable.r_filter_bird, "filter_bird"),
    /**
     * Here the id and package name differ from the constant name, so lookups must use the
     * "filter_shaiqiu" string, not "FILTER_AUTUMN".
     */
    FILTER_AUTUMN("filter_shaiqiu", 8, R.string.editor_filter_autumn, R.drawable.r_filter_shaiqiu, "filter_shaiqiu"),
    FILTER_TEA("filter_tea", 9, R.string.editor_filter_tea, R.drawable.r_filter_tea, "filter_tea"),
    FILTER_KALI("filter_kali", 10, R.string.editor_filter_kali, R.drawable.r_filter_kali, "filter_kali"),
    FILTER_ROME("filter_rome", 11, R.string.editor_filter_rome, R.drawable.r_filter_rome, "filter_rome"),
    FILTER_BOAT("filter_boat", 12, R.string.editor_filter_boat, R.drawable.r_filter_boat, "filter_boat"),
    FILTER_SHADOW("filter_shadow", 13, R.string.editor_filter_shadow, R.drawable.r_filter_shadow, "filter_shadow"),
    FILTER_SUN("filter_sun", 14, R.string.editor_filter_sun, R.drawable.r_filter_sun, "filter_sun"),
    FILTER_SPRING("filter_spring", 15, R.string.editor_filter_spring, R.drawable.r_filter_spring, "filter_spring");

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the Kotlin constant name is written, not id, so createFromParcel must read it back
        // with valueOf, and renaming a constant changes the parcel contents.
        parcel.writeString(name)
    }

    /**
     * Nulls sort before any filter, and two filters compare by order difference; FILTER_FIELD (3)
     * against FILTER_BIRD (7) gives -4.
     */
    override fun compare(o1: FilterInfo?, o2: FilterInfo?): Int {
        return if (o1 == null && o2 == null) {
            0
        } else if (o1 == null) {
            -1
        } else if (o2 == null) {
            1
        } else o1.order - o2.order
    }

    val filterName: String get() {
        // Resolved from the application context on every read, so it follows the current locale.
        return AppStorage.application.getString(nameRes)
    }

    val packagePath: String get() {
        // Gives the recorder filter directory joined to resPackageName, for example
        // "<filterDir>/filter_peach".
        return "" + AppIoConfigs.getRecorderFilterDir().getAbsolutePath() + File.separator + resPackageName
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterInfo> = object : Parcelable.Creator<FilterInfo> {
            override fun createFromParcel(parcel: Parcel): FilterInfo {
                // valueOf throws for a name that matches no constant, and a null string fails the
                // non-null assertion.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FilterInfo?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun getFilterInfoById(id: String): FilterInfo? {
            // Linear scan that returns the first constant whose id matches, or null.
            for (filterInfo in values()) {
                if (filterInfo.id == id) {
                    return filterInfo
                }
            }
            return null
        }

        @JvmStatic
        fun getFilterInfoByOrder(order: Int): FilterInfo? {
            for (filterInfo in values()) {
                if (filterInfo.order == order) {
                    return filterInfo
                }
            }
            return null
        }

        @JvmStatic
        fun getFilterInfoByPackageName(packageName: String): FilterInfo? {
            for (filterInfo in values()) {
                if (filterInfo.resPackageName == packageName) {
                    return filterInfo
                }
            }
            return null
        }
    }
}
