/*
 * Keeps per-role lists of recently used source files in the KV store, and a list of clothes
 * samples fetched from FusionApi. Recent lists are saved as semicolon-separated "path,addTime,md5"
 * entries. Reading them drops files that are gone or whose MD5 has changed, and adding a path
 * moves it to the front and keeps ten. getTopSources merges roles by newest addTime. Samples live
 * in cachedSamples, which is filled from JSON saved under sampleKey(2) or else from the network,
 * and is written back under the same key. Adding or resetting sources posts EventBus events.
 */
package app.editor.template

import app.formula.FormulaConverter
import app.fusion.api.FusionApi
import app.util.CommonUtils
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.MD5Util
import com.google.gson.Gson
import com.zenmerex.moxie.fusion.bean.ClothesSourceSample
import com.zenmerex.moxie.fusion.bean.ClothesSourceSampleList
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.TreeSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object FusionSourceRepository {

    val instance get() = this

    /**
     * Role ids that have their own recent list; addRecentSource treats role 3 as every id here.
     */
    val DEFAULT_TYPES = listOf(1, 2)

    private val fusionService = lazy(FusionServiceProvider2)

    /**
     * Filled at most once from KV or the network; later calls reuse it while it is non-empty.
     */
    private val cachedSamples = mutableListOf<ClothesSourceSample>()
    private val gson = lazy(GsonFactory)

    private fun getFusionService(): FusionApi {
        return this.fusionService.value
    }

    private fun getGson(): Gson {
        return this.gson.value
    }

    private fun sampleKey(role: Int) = "recent_fusion_source_sample_" + role

    /**
     * An entry is kept only if its path is non-empty, the file exists and its current MD5 equals
     * the stored one. Dropped entries are not written back here, and a missing key gives an empty
     * list.
     */
    fun loadRecentSources(role: Int): MutableList<CacheItem> {
        val key = "recent_fusion_source_$role"
        val json = KV.getAppString(key, null) ?: return mutableListOf()
        return parseSources(json).mapNotNull {
            val existed = File(it.path).exists()
            if (it.path.isNotEmpty() && existed && it.md5 == MD5Util.fileMD5(it.path)) {
                it
            } else {
                null
            }
        }.toMutableList()
    }

    /**
     * Returns false for an empty or missing path. A formula file returns true without saving or
     * posting. For role 1 only list 1 changes and the path moves to its front. For role 3 both
     * lists are handled, but role never equals t, so the path is only removed from each list.
     */
    fun addRecentSource(role: Int, sourcePath: String): Boolean {
        if (sourcePath.isEmpty() || !CommonUtils.fileExists(sourcePath)) {
            return false
        }

        if (FormulaConverter.isFormulaFile(sourcePath)) {
            //公式文件，不用存储
            return true
        }
        for (t in DEFAULT_TYPES) {
            //3 表示同时处理全部类型
            if (t != role && role != 3) {
                continue
            }
            val recents = loadRecentSources(t)
            recents.removeAll { it.path == sourcePath }
            if (role == t) {
                //插入最顶部
                recents.add(0, CacheItem(sourcePath, System.currentTimeMillis(), MD5Util.fileMD5(sourcePath)))
            }

            // New entries are inserted at index 0, so the first ten are the newest.
            val top10 = if (recents.size > 10) {
                recents.subList(0, 10)
            } else {
                recents
            }
            saveSources(t, top10)
        }
        //发送来源添加事件
        EventBus.getDefault().post(RecentlySourceAddEvent(role, sourcePath))
        return true
    }

    /**
     * role is used as a sample count: with 5 cached samples, role 2 returns the first 2. Cached
     * JSON is always read from sampleKey(2), and a parse failure is ignored by runCatching.
     */
    suspend fun loadSamples(role: Int): List<ClothesSourceSample> {
        if (cachedSamples.isEmpty()) {
            val jsonSample = KV.getAppString(sampleKey(2), null)
            jsonSample?.let {
                val samples = kotlin.runCatching { getGson().fromJson<List<ClothesSourceSample>>(it, ClothesSourceSampleListType().type) }.getOrNull()?.filterNotNull()
                if (samples != null) {
                    cachedSamples.addAll(samples)
                }
            }
        }

        val result = mutableListOf<ClothesSourceSample>()
        if (cachedSamples.isNotEmpty()) {
            result.addAll(cachedSamples)
        } else {
            result.addAll(fetchSamples())
        }
        val fixedSize = minOf(role, result.size)
        return result.subList(0, fixedSize).filterNotNull()
    }


    /**
     * Returns the live cache list itself when it is non-empty. Otherwise it calls the service on
     * the IO dispatcher, keeps samples with a non-empty guid and url, and replaces and persists
     * the cache. Any exception from the call, cast or save yields DEFAULT_SAMPLE_LIST.
     */
    suspend fun fetchSamples(): List<ClothesSourceSample> {
        if (cachedSamples.isNotEmpty()) {
            return cachedSamples
        }
        return withContext(Dispatchers.IO) {
            kotlin.runCatching {
                val clothesRsp = getFusionService().getClothesSamples()
                val clothesSamples = (clothesRsp.data as ClothesSourceSampleList).list.filterNotNull().filter {
                    !it.guid.isNullOrEmpty() && !it.url.isNullOrEmpty()
                }
                cachedSamples.clear()

                cachedSamples.addAll(clothesSamples)
                saveSourceList(2, cachedSamples)
                clothesSamples
            }.getOrDefault(ClothesSourceSample.DEFAULT_SAMPLE_LIST)
        }
    }

    /**
     * Only a role of 1 or 2 matches DEFAULT_TYPES and clears its list; any other role clears
     * nothing but still posts the event.
     */
    fun resetRecentSources(role: Int) {
        DEFAULT_TYPES.filter { it == role }.forEach {
            saveSources(it, emptyList())
        }
        //发送来源重置事件
        EventBus.getDefault().post(SourceResetEvent(role))
        // Asks for 2 * 10 = 20 merged paths; role 3 takes the merged branch of getTopSources.
        val allTop10 = getTopSources(DEFAULT_TYPES.size * 10, 3)
        val list = allTop10.map { it.path }

        // Launched in GlobalScope and not awaited, so this method returns before the paths are
        // saved.
        GlobalScope.launch {
            SaveRecentPathsCoroutine(list)()
        }
    }

    /**
     * An empty list is saved as "", which parseSources reads back as no entries.
     */
    private fun saveSources(role: Int, list: List<CacheItem>): Boolean {
        val key = "recent_fusion_source_$role"
        val sb = StringBuilder()

        list.forEachIndexed { i, item ->
            sb.append("${item.path},${item.addTime},${item.md5}")
            if (i < list.size - 1) {
                sb.append(";")
            }
        }
        val json = sb.toString()
        return KV.saveAppValue(key, json)
    }

    /**
     * Roles 1 and 2 return the first count entries of their own list. Any other role merges both
     * lists into a TreeSet ordered by newest addTime, where entries with equal addTime count as
     * one.
     */
    fun getTopSources(count: Int, role: Int): List<CacheItem> {
        if (role == 1) {
            val type0 = loadRecentSources(1)
            val fixedSize = minOf(count, type0.size)
            return type0.subList(0, fixedSize)
        } else if (role == 2) {
            val type1 = loadRecentSources(2)
            val fixedSize = minOf(count, type1.size)
            return type1.subList(0, fixedSize)
        }

        val sourceRequires = mutableListOf<MutableList<CacheItem>>()
        DEFAULT_TYPES.forEach {
            sourceRequires.add(loadRecentSources(it))
        }

        val toTop5AsList = TreeSet<CacheItem>(compareByDescending(CacheItem::addTime))
        // A count of 0 or 1 simply takes the newest count entries across all lists.
        if (count < DEFAULT_TYPES.size) {
            //直接从不同类别排序后取top countxx
            sourceRequires.forEach {
                it.forEach {
                    toTop5AsList.add(it)
                }
            }
            val top5FromEach = toTop5AsList.toList()
            val top = mutableListOf<CacheItem>()
            for (i in 0 until minOf(top5FromEach.size, count)) {
                top.add(top5FromEach[i])
            }
            return top
        } else {
            //先取出每个子角色的最新图片
            sourceRequires.forEach {
                if (it.isNotEmpty()) {
                    val item = it[0]
                    it.removeAt(0)
                    toTop5AsList.add(item)
                }
            }
            // Example: count 20, list 1 has 3 entries and list 2 has 25. The 2 heads go in, then
            // the newest 18 of the remaining 26 fill the rest.
            val less = toTop5AsList.size < count
            if (less) {
                val currentRest = mutableListOf<CacheItem>()
                val needTakeCnt = count - toTop5AsList.size

                //当各子角色图片少于count时，最后补上
                val restList = TreeSet<CacheItem>(compareByDescending(CacheItem::addTime))
                sourceRequires.forEach {
                    it.forEach {
                        restList.add(it)
                    }
                }
                val rest = restList.toList()
                for (i in 0 until minOf(rest.size, needTakeCnt)) {
                    currentRest.add(rest[i])
                }
                toTop5AsList.addAll(currentRest)
            }

        }

        return toTop5AsList.toList()
    }

    /**
     * Entries without exactly three comma fields are skipped; a non-numeric time makes toLong
     * throw.
     */
    private fun parseSources(jsonStr: String): MutableList<CacheItem> {
        val list = mutableListOf<CacheItem>()
        jsonStr.split(";").forEach {
            val fields = it.split(",")
            if (fields.size == 3) {
                list.add(CacheItem(fields[0], fields[1].toLong(), fields[2]))
            }
        }

        return list
    }

    /**
     * Only called with role 2, which is the key loadSamples reads.
     */
    private fun saveSourceList(role: Int, sourceList: MutableList<ClothesSourceSample>) {
        KV.saveAppValue(sampleKey(role), getGson().toJson(sourceList))
    }
}
