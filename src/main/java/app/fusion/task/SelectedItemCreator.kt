/*
 * Restores SelectedItem objects from a Parcel, reading fields in a fixed order that must match how
 * they were written.
 */
package app.fusion.task

class SelectedItemCreator : android.os.Parcelable.Creator<com.zenmerex.moxie.fusion.presenter.SelectedItem> {
    override fun createFromParcel(source: android.os.Parcel): com.zenmerex.moxie.fusion.presenter.SelectedItem {
        val originPath = source.readString()
        val inputPath = source.readString()
        // The flag is stored as an int, and any nonzero value means true.
        val hasWatermark = (source.readInt() != 0)
        val selectedOptions =
            if (source.readInt() != 0) {
                val count = source.readInt()
                val list = ArrayList<com.zenmerex.moxie.fusion.bean.ClipTarget>(count)
                repeat(count) {
                    list.add(com.zenmerex.moxie.fusion.bean.ClipTarget.CREATOR.createFromParcel(source))
                }
                list
            } else null
        return com.zenmerex.moxie.fusion.presenter.SelectedItem(
            originPath, inputPath,
            hasWatermark, selectedOptions
        )
    }

    override fun newArray(size: Int): Array<com.zenmerex.moxie.fusion.presenter.SelectedItem?> {
        return arrayOfNulls(size)
    }
}
