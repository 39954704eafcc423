/*
 * Rebuilds InitParams from a Parcel by reading five values in fixed order: an int as a boolean, an
 * int, a long and two nullable strings.
 */
package app.fusion.ui

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.fusion.view.InitParams

class InitParamsCreator : Parcelable.Creator<InitParams> {
    override fun createFromParcel(parcel: Parcel): InitParams {
        return InitParams(
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<InitParams?> {
        return arrayOfNulls(size)
    }
}
