package app.home.cardpreview.callback

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.home.cardpreview.view.ArgData

class ArgDataCreator : Parcelable.Creator<ArgData> {
    /**
     * Reads the fields back in the order ArgData.writeToParcel writes them.
     */
    override fun createFromParcel(parcel: Parcel): ArgData {
        return ArgData(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<ArgData?> {
        return arrayOfNulls(size)
    }
}
