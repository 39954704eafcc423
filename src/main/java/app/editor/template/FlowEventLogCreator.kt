/*
 * Parcelable creator that rebuilds FlowEventLog values from a Parcel and allocates typed arrays.
 */
package app.editor.template

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.fusion.manager.FlowEventLog

class FlowEventLogCreator : Parcelable.Creator<FlowEventLog> {
    override fun createFromParcel(parcel: Parcel): FlowEventLog {
        // Read order must match the writer: string, then int as boolean (nonzero is true), then
        // long.
        return FlowEventLog(
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readLong()
        )
    }

    override fun newArray(size: Int): Array<FlowEventLog?> {
        return arrayOfNulls(size)
    }
}
