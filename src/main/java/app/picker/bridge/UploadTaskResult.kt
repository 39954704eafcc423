/*
 * Holds the result of one upload task: task number, a non-null Status, and an optional URL and
 * guid. Gson maps these through field-level SerializedName keys. url and guid default to null, so
 * callers may pass only a task number and a status. Equality and hashing cover all four values.
 */
package app.picker.bridge

import com.google.gson.annotations.SerializedName

class UploadTaskResult(
    /**
     * 任务号
     */
    @field:SerializedName(value = "taskID")
    val taskId: String,
    /**
     * 错误码
     */
    @field:SerializedName(value = "error")
    val status: Status,
    /**
     * 上传地址
     */
    @field:SerializedName(value = "url")
    val url: String? = null,
    /**
     * 唯一id
     */
    @field:SerializedName(value = "guid")
    val guid: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadTaskResult) return false

        if (taskId != other.taskId) return false
        if (status != other.status) return false
        if (url != other.url) return false
        if (guid != other.guid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = taskId.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (guid?.hashCode() ?: 0)
        return result
    }

    /**
     * The text starts with "UploadResult", the same prefix that app.upload.UploadResult prints.
     */
    override fun toString(): String =
        "UploadResult(taskId=$taskId, status=$status, url=$url, guid=$guid)"

}
