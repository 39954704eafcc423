/*
 * Parcelable creator that rebuilds a FlowGroup by reading the parcel in a fixed order: an id
 * string, a component count, that many strings, then a final int.
 */
package app.fusion.task

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.fusion.presenter.FlowGroup
import java.util.HashSet

class FlowGroupCreator : Parcelable.Creator<FlowGroup> {
    override fun createFromParcel(parcel: Parcel): FlowGroup {
        val flowId = parcel.readString()
        val count = parcel.readInt()
        // The count only sizes the set, so duplicate strings in the parcel collapse into one
        // entry.
        val components = HashSet<String>(count)
        for (index in 0 until count) {
            components.add(parcel.readString())
        }
        return FlowGroup(flowId, components, parcel.readInt())
    }

    override fun newArray(size: Int): Array<FlowGroup?> {
        return arrayOfNulls(size)
    }
}
