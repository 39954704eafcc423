package app.upload

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 视频高光time动作
 */
data class VideoHighlightMoment(
    /**
     * 视频高光动作id
     */
    @SerializedName(value = "action_id")
    val actionId: String,
    /**
     * 高光开始时间
     */
    val start: Float,
    /**
     * 高光结束时间
     */
    val end: Float,
    /**
     * 动作边框x坐标
     */
    val x: Float,
    /**
     * 动作边框y坐标
     */
    val y: Float,
    /**
     * 动作边框w坐标
     */
    val w: Float,
    /**
     * 动作边框h坐标
     */
    val h: Float
) : Serializable
