/*
 * Parcelable pairing of a FusionFlow with its parent flow id, which may be null.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Parcelable
import com.zenmerex.moxie.fusion.manager.FusionFlow
import kotlinx.parcelize.Parcelize

@Parcelize
data class FlowInfo(
    val flow: FusionFlow,
    val parentFlowId: String?,
) : Parcelable
