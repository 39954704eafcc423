/*
 * Contract for split-file info: an id and a list of item file sizes.
 */
package com.zenmerex.moxie.fusion.bean

interface FileSplitInfo {
    val id: String
    val itemFileSizeList: List<Long>
}
