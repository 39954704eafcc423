/*
 * Runtime state of one registered resource: its category, config, URL and two progress streams.
 */
package app.download

import androidx.lifecycle.MutableLiveData

data class ResourceInfo(
    val category: String,
    val config: ResourceConfig,
    /**
     * 下载地址
     */
    var url: String? = null,
    /**
     * 下载进度
     */
    var downloadProgressLiveData: MutableLiveData<Int> = MutableLiveData(0),
    /**
     * 用作下载与解压合并进度的展示
     */
    val progressLiveData: MutableLiveData<Int> = MutableLiveData(0),
)
