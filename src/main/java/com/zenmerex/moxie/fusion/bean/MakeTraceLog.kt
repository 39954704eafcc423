/*
 * Holds a trace log record whose fields map to JSON keys through Gson annotations and which can
 * also be passed through an Android Parcel. The Parcel constructor reads the fields in exactly the
 * order that writeToParcel writes them: six nullable strings, then the event count, then each
 * event.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MakeTraceLog(
    @SerializedName("local_identifier")
    var logUniqueId: String?,
    @SerializedName("remote_hair_task_id")
    val hairTaskId: String? = null,
    @SerializedName("remote_makeup_task_id")
    var makeupTaskId: String? = null,
    @SerializedName("remote_clothes_task_id")
    var clothTaskId: String? = null,
    @SerializedName("remote_dress_action_task_id")
    var actionTaskId: String? = null,
    @SerializedName("remote_role_task_id")
    var cloth3dTaskId: String? = null,
    @SerializedName("events")
    var event: List<MakeEvent>

) : Parcelable {
    /**
     * The field order must match writeToParcel, because reading out of order would put strings
     * into the wrong task ids and misalign the event data that follows.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // events are stored as a count followed by each entry
        parcel.readInt().let { size ->
            ArrayList<MakeEvent>(size).apply {
                // Each event reads its own bytes from the shared parcel, so the loop reads exactly
                // size entries, and a count of 0 gives an empty list.
                repeat(size) { add(MakeEvent.CREATOR.createFromParcel(parcel)) }
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(logUniqueId)
        parcel.writeString(hairTaskId)
        parcel.writeString(makeupTaskId)
        parcel.writeString(clothTaskId)
        parcel.writeString(actionTaskId)
        parcel.writeString(cloth3dTaskId)
        parcel.writeInt(event.size)
        for (item in event) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakeTraceLog> {
        override fun createFromParcel(parcel: Parcel): MakeTraceLog {
            return MakeTraceLog(parcel)
        }

        override fun newArray(size: Int): Array<MakeTraceLog?> {
            return arrayOfNulls(size)
        }
    }

}
