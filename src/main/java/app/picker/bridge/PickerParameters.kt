/*
 * Holds the parameters of a picker request, which Gson fills from JSON keys such as "requestID"
 * and "fileTypes". It compares, hashes and prints by value. requestId and fileTypes are lateinit,
 * so reading them before they are set throws UninitializedPropertyAccessException, and equals,
 * hashCode and toString all read them.
 */
package app.picker.bridge

import com.google.gson.annotations.SerializedName

class PickerParameters {
    /**
     * 请求号
     */
    @SerializedName(value = "requestID")
    lateinit var requestId: String

    /**
     * 选择数量
     */
    @SerializedName(value = "numberOfFiles")
    var numberOfFiles: Int = 0

    /**
     * 文件类型
     */
    @SerializedName(value = "fileTypes")
    lateinit var fileTypes: Array<String>

    /**
     * tip信息
     */
    @SerializedName(value = "tip")
    var tip: String? = null

    /**
     * 标题
     */
    @SerializedName(value = "title")
    var title: String? = null

    /**
     * 是否扣图
     */
    @SerializedName(value = "requiresSquareImage")
    var requiresSquareImage: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PickerParameters) return false
        if (requestId != other.requestId) return false
        if (numberOfFiles != other.numberOfFiles) return false
        // fileTypes is an array, so contentEquals compares its elements in order. Using != would
        // only compare array identity.
        if (!fileTypes.contentEquals(other.fileTypes)) return false
        if (tip != other.tip) return false
        if (title != other.title) return false
        if (requiresSquareImage != other.requiresSquareImage) return false
        return true
    }

    override fun hashCode(): Int {
        var result = requestId.hashCode()
        result = 31 * result + numberOfFiles.hashCode()
        // contentHashCode matches the contentEquals check, so equal arrays give equal hashes.
        result = 31 * result + fileTypes.contentHashCode()
        result = 31 * result + (tip?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (if (requiresSquareImage) 1 else 0)
        return result
    }

    /**
     * The labels in this text (selectMaxCount, croppedSquare) differ from the property names.
     */
    override fun toString(): String =
        "PickerParameters(requestId=$requestId, selectMaxCount=$numberOfFiles, fileTypes=${fileTypes.contentToString()}, tip=$tip, title=$title, croppedSquare=$requiresSquareImage)"
}
