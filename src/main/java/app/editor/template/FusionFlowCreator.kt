/*
 * Parcelable creator that rebuilds a FusionFlow and hands the nested TaskInfo and failure message
 * to their own creators.
 */
package app.editor.template

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.fusion.manager.FusionFlow
import com.zenmerex.moxie.fusion.manager.TaskInfo
import app.fusion.ui.MakeFailedMsgCreator

class FusionFlowCreator : Parcelable.Creator<FusionFlow> {
    override fun createFromParcel(parcel: Parcel): FusionFlow {
        // Fields are read in writer order; each optional nested object is preceded by an int flag
        // where zero means null, and the state string must name a FusionFlowState or this throws.
        return FusionFlow(
            parcel.readInt(),
            parcel.readString(),
            FusionFlowState.valueOf(parcel.readString()!!),
            if (parcel.readInt() != 0) TaskInfo.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0)
                MakeFailedMsgCreator().createFromParcel(parcel)
            else null,
            parcel.readInt(),
            parcel.readInt()
        )
    }

    override fun newArray(size: Int): Array<FusionFlow?> {
        return arrayOfNulls(size)
    }
}
