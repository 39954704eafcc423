package com.zenmerex.moxie.fusion.bean

/**
 * Identifies a split file and the sizes of its pieces.
 */
interface FileSplitInfo {
    fun getId(): String
    fun getItemFileSizeList(): List<Long>
}
