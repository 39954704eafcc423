/*
 * Holds an error code and an optional message, read by Gson from "code" and "message". Two Status
 * values are equal when both fields match.
 */
package app.picker.bridge

import com.google.gson.annotations.SerializedName

class Status(
    /**
     * 错误码
     */
    @field:SerializedName(value = "code")
    val code: Int,
    /**
     * 错误信息
     */
    @field:SerializedName(value = "message")
    val message: String?
) {
    companion object {
        /**
         * EMPTY has code 0 and a null message, so it equals any other Status(0, null).
         */
        val EMPTY = Status(
            code = 0,
            message = null
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Status) return false

        if (code != other.code) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts from the raw code. For example, code 5 with a null message hashes to 5 *
        // 31 = 155.
        var result = code
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "Status(code=$code, message=$message)"
}
