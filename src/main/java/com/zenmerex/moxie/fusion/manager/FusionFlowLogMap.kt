/*
 * Holds the JSON journal of one fusion flow: the local id, the first remote task id for each
 * stage, the flow type and the ordered event list. FusionFlow fills it from its status and
 * taskInfo setters.
 */
package com.zenmerex.moxie.fusion.manager

import com.google.gson.annotations.SerializedName

@Deprecated(" ")
class FusionFlowLogMap (

    /**
     * identifier
     */
    @SerializedName("local_identifier")
    var flowId: String?,

    @SerializedName("remote_makeup_task_id")
    var makeupTaskId: String?,

    @SerializedName("remote_clothes_task_id")
    var clothTaskId: String?,

    @SerializedName("remote_dress_action_task_id")
    var actionTaskId: String?,

    @SerializedName("type")
    var type: Int,

    @SerializedName("events")
    var event: MutableList<FlowEventLog>

)
