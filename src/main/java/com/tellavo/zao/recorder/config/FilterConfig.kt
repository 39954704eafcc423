/*
 * Keeps a live, sorted set of camera filters that are ready to use. The set starts with the
 * built-in no-filter entry, and downloaded filters are added or removed as their download progress
 * changes. getPresetFilter builds an MMPresetFilter from a filter's resource folder and caches it.
 * initPresetFilterObserver feeds each filter's progress LiveData into the mediator, and
 * getSwitchFilters reads the current set to find the neighbours of a filter. The observer only
 * changes the set on the main thread, and it republishes the change by reassigning the same
 * TreeSet instance.
 */
package com.tellavo.zao.recorder.config

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.download.ResourceConfig
import app.download.ResourceDownloader
import com.tellavo.zao.recorder.config.FilterInfo.*
import com.mm.mmutil.app.AppContext
import com.dorviria.mcamera.filtermanager.MMPresetFilter
import com.dorviria.mcamera.filtermanager.MMPresetFilterStore
import com.dorviria.mcamera.filtermanager.MMProcessUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.TreeSet
import project.android.imageprocessing.filter.colour.NormalFilter

object FilterConfig {

    const val DEFAULT_FILTER = "filter_none"

    const val RESOURCE_CATEGORY = "res_cate_filter"

    /**
     * Each entry pairs a filter's id and package path with a fixed string, as the configuration
     * type the downloader uses.
     */
    val filterResList = listOf(
        ResourceConfig(FILTER_PEACH.id, "0c1e6123850284d81f157061d011a91b", FILTER_PEACH.packagePath),
        ResourceConfig(FILTER_REFLECTION.id, "1e4ff7a0155d919949545a3a48c5c923", FILTER_REFLECTION.packagePath),
        ResourceConfig(FILTER_FIELD.id, "0bb322b9f74942af9105b327a70918b9", FILTER_FIELD.packagePath),
        ResourceConfig(FILTER_AMBER.id, "8b889cef9087025ba5f9ac76643b829b", FILTER_AMBER.packagePath),
        ResourceConfig(FILTER_WOOD.id, "5949578831c6fac45fdbe6e86327241f", FILTER_WOOD.packagePath),
        ResourceConfig(FILTER_ROSIN.id, "a98f8094219e213771d22fd4863974e1", FILTER_ROSIN.packagePath),
        ResourceConfig(FILTER_BIRD.id, "f6a5701ee7f02deab95fbe35458fb355", FILTER_BIRD.packagePath),
        ResourceConfig(FILTER_AUTUMN.id, "d15e83655c25e0a250e4330aae1713e4", FILTER_AUTUMN.packagePath),
        ResourceConfig(FILTER_TEA.id, "faaad41c7d920278ebcbb9c2ed3611d8", FILTER_TEA.packagePath),
        ResourceConfig(FILTER_KALI.id, "6078ef2c8f5833b58cad2f2f6a73d5f7", FILTER_KALI.packagePath),
        ResourceConfig(FILTER_ROME.id, "22bdf7059d0ec295a1092814f2864ca8", FILTER_ROME.packagePath),
        ResourceConfig(FILTER_BOAT.id, "19c44c2cbea134378063b8a3ce6aa1e9", FILTER_BOAT.packagePath),
        ResourceConfig(FILTER_SHADOW.id, "dd0ddccc676cc1fb30f7d23b2763f36e", FILTER_SHADOW.packagePath),
        ResourceConfig(FILTER_SUN.id, "dd83c2a39be6cbdda090b37e83899423", FILTER_SUN.packagePath),
        ResourceConfig(FILTER_SPRING.id, "4b4e5b53def395177b526053816a2202", FILTER_SPRING.packagePath),
    )

    /**
     * 可用滤镜列表，包含无滤镜状态(第一个选项)。需保证一旦有下载完成，则判断文件夹和必要的插件是否存在，直接添加
     */
    private val readyFilters = MediatorLiveData<TreeSet<MMPresetFilter>>()

    /**
     * Only filters that were built successfully are stored here, so a filter whose folder is
     * missing is checked on disk again at the next call.
     */
    private val mmPresetFilterCache = HashMap<FilterInfo, MMPresetFilter>()

    init {
        // The TreeSet treats two filters whose compareTo returns 0 as duplicates and keeps only
        // one of them.
        val trees = TreeSet<MMPresetFilter> { f0, f1 -> f0.compareTo(f1) }
        // 无滤镜是预设，不会改变的，所以默认加进去
        trees.add(getPresetFilter(FILTER_NONE)!!)
        // The set must exist before any progress callback runs, because those callbacks read value
        // with !!.
        readyFilters.value = trees
        // 保持 MediatorLiveData 处于活跃状态，使其来源生效
        readyFilters.observeForever {

        }
    }

    @JvmStatic
    fun getReadyFilters(): LiveData<TreeSet<MMPresetFilter>> = readyFilters

    /**
     * Builds a new filter object on every call, with a single NormalFilter process unit, and needs
     * no files on disk.
     */
    fun getNormalPresetFilter(): MMPresetFilter {
        val presetFilter = MMPresetFilter()
        presetFilter.mFilterId = FILTER_NONE.id
        val processUnit = MMProcessUnit(0)
        processUnit.filterName = NormalFilter::class.java.name
        val list = ArrayList<MMProcessUnit?>()
        list.add(processUnit)
        presetFilter.processUnits = list
        return presetFilter
    }


    fun getPresetFilter(filterInfo: FilterInfo): MMPresetFilter? {
        // Locks on the shared cache map, so concurrent calls build and cache each filter once and
        // all reads and writes of the HashMap happen under the same lock.
        synchronized(mmPresetFilterCache) {
            // 如果缓存存在，则返回缓存中的资源
            var mmCachePresetFilter: MMPresetFilter? = mmPresetFilterCache[filterInfo]
            if (mmCachePresetFilter != null) {
                return mmCachePresetFilter
            }
            if (filterInfo == FILTER_NONE) {
                mmCachePresetFilter = getNormalPresetFilter()
                // 无滤镜 创建一个空白类型的滤镜
                mmPresetFilterCache[filterInfo] = mmCachePresetFilter
                return mmCachePresetFilter
            }
            val resPath = filterInfo.packagePath
            val filterFile = File(resPath)
            // A filter counts as not ready until its package path is a directory.
            if (!filterFile.isDirectory) {
                return null
            }
            val mmPresetFilter = MMPresetFilter(AppContext.sContext)
            mmPresetFilter.mFilterName = filterInfo.filterName
            mmPresetFilter.mFilterId = filterInfo.id
            // 设置lookup 路径
            val lookupPath = filterFile.path + "/lookup.png"
            val plistPath = filterFile.path + "/manifest.json"
            val lookupFile = File(lookupPath)
            val plistFile = File(plistPath)
            // Building continues when at least one of lookup.png or manifest.json exists, and both
            // paths are assigned either way.
            if (!(lookupFile.exists() || plistFile.exists())) {
                return null
            }
            mmPresetFilter.lookupPath = lookupFile.absolutePath
            mmPresetFilter.manifestPath = plistFile.absolutePath
            mmPresetFilter.isFilterFileExist = true
            // 转换滤镜
            MMPresetFilterStore.generateFilter(AppContext.sContext, filterFile, mmPresetFilter)
            // The filter is cached only after generateFilter has run, so later calls return the
            // converted instance.
            mmPresetFilterCache[filterInfo] = mmPresetFilter
            return mmPresetFilter
        }
    }

    /**
     * 获取前一个滤镜和后一个滤镜
     */
    fun getSwitchFilters(curFilterId: String?): List<MMPresetFilter?> {
        // Returns [current, previous, next]. current is null when curFilterId is not in the set.
        var prevFilter: MMPresetFilter? = null
        var nextFilter: MMPresetFilter? = null
        val readyFilters = this.readyFilters.value?.toList() ?: listOf()
        val curFilter = readyFilters.firstOrNull { it.filterId == curFilterId }
        val curIndex = curFilter?.let { readyFilters.indexOf(it) } ?: -1

        if (readyFilters.isNotEmpty()) {
            val count = readyFilters.size
            // The first value of the pair is the following position and is assigned to nextFilter.
            // The indexes wrap around: with 4 filters and curIndex 3, next is (3+1)%4=0 and
            // previous is (2+4)%4=2. If the id is not found, next is the first filter and previous
            // is the last. With a single filter, both are that filter.
            val (preIndex, nextIndex) = if (curIndex >= 0) {
                Pair((curIndex + 1) % count, (curIndex - 1 + count) % count)
            } else {
                Pair(0, count - 1)
            }
            nextFilter = readyFilters[preIndex]
            prevFilter = readyFilters[nextIndex]
        }

        return listOf(curFilter, prevFilter, nextFilter)
    }

    /**
     * 初始化添加观测预置滤镜资源
     */
    fun initPresetFilterObserver() {
        // MediatorLiveData rejects a second addSource of the same LiveData with a different
        // observer, so this should run once. A filter with no progress LiveData gets no source.
        FilterInfo.values().forEach { filterInfo ->
            ResourceDownloader.getProgressLiveData(filterInfo.id)?.let {

                readyFilters.addSource(it) { progress ->
                    GlobalScope.launch(Dispatchers.IO) {
                        // A null progress or a value below 100 counts as not finished and takes
                        // the removal branch.
                        if (progress != null && progress >= 100) {
                            // 处理已经下载完成的时候：把预置滤镜获取出来，塞到 TreeSet里
                            val presetFilter = getPresetFilter(filterInfo) ?: return@launch
                            presetFilter.order = filterInfo.order
                            withContext(Dispatchers.Main) {
                                // Reassigning the same instance is what makes observers of
                                // getReadyFilters fire again.
                                val trees = readyFilters.value!!
                                trees.add(presetFilter)
                                readyFilters.value = trees
                            }
                        } else {
                            // 没有下载完成，把 TreeSet里的数据删除
                            withContext(Dispatchers.Main) {
                                val trees = readyFilters.value!!
                                // FILTER_NONE is never removed, so the set always keeps at least
                                // one entry. removeAll returns true only when something was
                                // removed, so observers are notified only then.
                                if (filterInfo != FILTER_NONE) {
                                    if (trees.removeAll { filter -> filter.filterId == filterInfo.id }) {
                                        readyFilters.value = trees
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
