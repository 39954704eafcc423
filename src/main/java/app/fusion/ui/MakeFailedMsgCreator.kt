/*
 * Rebuilds MakeFailedMsg objects from a parcel for Android's Parcelable mechanism.
 */
package app.fusion.ui

import android.os.Parcel
import android.os.Parcelable
import app.api.action.PanelAction
import com.zenmerex.moxie.fusion.view.MakeFailedMsg

internal class MakeFailedMsgCreator : Parcelable.Creator<MakeFailedMsg> {

    override fun createFromParcel(parcel: Parcel): MakeFailedMsg {
        // Fields are read in write order: an int, two nullable strings, then the PanelAction enum
        // name; a null name fails on !!, and an unknown name makes valueOf throw.
        return MakeFailedMsg(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                PanelAction.valueOf(parcel.readString()!!))
    }

    override fun newArray(size: Int): Array<MakeFailedMsg?> {
        return arrayOfNulls(size)
    }
}
