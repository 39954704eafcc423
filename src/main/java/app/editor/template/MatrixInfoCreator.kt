/*
 * Rebuilds MatrixInfo from a Parcel by reading a float array and then an int version. The reads
 * must follow the same order the fields were written in.
 */
package app.editor.template

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.fusion.manager.MatrixInfo

object MatrixInfoCreator : Parcelable.Creator<MatrixInfo> {
    override fun createFromParcel(parcel: Parcel): MatrixInfo {
        val matrix = parcel.createFloatArray()
        val version = parcel.readInt()
        return MatrixInfo(matrix, version)
    }

    override fun newArray(size: Int): Array<MatrixInfo?> {
        return arrayOfNulls(size)
    }
}
