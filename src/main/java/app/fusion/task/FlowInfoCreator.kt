/*
 * Rebuilds FlowInfo objects from a Parcel for Android's Parcelable mechanism.
 */
package app.fusion.task

class FlowInfoCreator : android.os.Parcelable.Creator<com.zenmerex.moxie.fusion.presenter.FlowInfo> {
    override fun createFromParcel(source: android.os.Parcel): com.zenmerex.moxie.fusion.presenter.FlowInfo {
        // Reads the FusionFlow first and then a string, so the writer must write them in that
        // order.
        return com.zenmerex.moxie.fusion.presenter.FlowInfo(
            com.zenmerex.moxie.fusion.manager.FusionFlow.CREATOR.createFromParcel(
                source
            ), source.readString()
        )
    }

    override fun newArray(size: Int): Array<com.zenmerex.moxie.fusion.presenter.FlowInfo?> {
        // Returns a null-filled array of the requested size.
        return arrayOfNulls(size)
    }
}
