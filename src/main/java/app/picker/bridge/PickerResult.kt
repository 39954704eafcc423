/*
 * Carries a picker reply: the request number, an optional Status and the picked files. Gson maps
 * these to JSON keys through the field-targeted SerializedName annotations. Equality and hashing
 * use all three values.
 */
package app.picker.bridge

import com.google.gson.annotations.SerializedName

class PickerResult(
    /**
     * 请求号
     */
    @field:SerializedName(value = "requestID")
    val requestId: String,
    /**
     * 错误码
     */
    @field:SerializedName(value = "error")
    val error: Status?,
    /**
     * 结果
     */
    @field:SerializedName(value = "files")
    val files: List<PickerFile>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PickerResult) return false

        if (requestId != other.requestId) return false
        if (error != other.error) return false
        // List equality compares the files element by element, in order, using each element's
        // equals.
        if (files != other.files) return false

        return true
    }

    override fun hashCode(): Int {
        var result = requestId.hashCode()
        // A null error adds 0, so a null error and a Status whose hashCode is 0 hash alike.
        result = 31 * result + (error?.hashCode() ?: 0)
        result = 31 * result + files.hashCode()
        return result
    }

    override fun toString(): String =
        "PickerResult(requestId=$requestId, status=$error, files=$files)"
}
