/*
 * Saved view state that carries an optional player Bundle alongside the superclass state, and
 * rebuilds itself from a Parcel through CREATOR.
 */
package com.zenmerex.moxie.fusion.widget

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import kotlin.jvm.JvmField

class RenderViewSavedState : View.BaseSavedState {
    var playerArgs: Bundle? = null

    constructor(source: Parcel) : super(source) {
        playerArgs = source.readBundle()
    }

    constructor(superState: Parcelable) : super(superState)

    /**
     * The bundle is written after the superclass state, matching the order the Parcel constructor
     * reads it back.
     */
    override fun writeToParcel(out: Parcel?, flags: Int) {
        super.writeToParcel(out, flags)
        out?.writeBundle(playerArgs)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RenderViewSavedState> = object : Parcelable.Creator<RenderViewSavedState> {
            override fun createFromParcel(source: Parcel): RenderViewSavedState = RenderViewSavedState(source)

            override fun newArray(size: Int): Array<RenderViewSavedState?> = arrayOfNulls(size)
        }
    }

}
