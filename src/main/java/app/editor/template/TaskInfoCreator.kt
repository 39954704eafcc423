/*
 * Rebuilds a TaskInfo from a parcel by reading fields in a fixed order: stage name, a string, a
 * boolean stored as an int, a presence flag before an optional QueueInfo, an int, and a status
 * name.
 */
package app.editor.template

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.fusion.bean.FusionTaskStatus
import com.zenmerex.moxie.fusion.bean.QueueInfo
import com.zenmerex.moxie.fusion.manager.TaskInfo

class TaskInfoCreator : Parcelable.Creator<TaskInfo> {
    override fun createFromParcel(parcel: Parcel): TaskInfo {
        // The read order must match how TaskInfo was written; null strings fail on !! and unknown
        // names make valueOf throw.
        return TaskInfo(
                FusionStage.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else QueueInfo.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                FusionTaskStatus.valueOf(parcel.readString()!!)
        )
    }

    override fun newArray(size: Int): Array<TaskInfo?> {
        return arrayOfNulls<TaskInfo>(size)
    }
}
