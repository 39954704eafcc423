/*
 * Parcelable record tying a parent flow id to its sub-flow ids and a group size.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FlowGroup(
    val parentFlowId: String,
    val subFlowIds: HashSet<String>,
    val groupSize: Int,
) : Parcelable
