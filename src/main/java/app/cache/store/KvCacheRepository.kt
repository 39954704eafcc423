/*
 * Stores values as Gson JSON in a greenDAO table, keyed by "category,key", with each row also
 * holding its category and a write-time string. The DAO is built by createValue and reached
 * through the base class's value. putAndTrim writes a row and can then trim that category down to
 * its newest maxCount rows. getValue, remove and clearCategory read or delete by the same key or
 * by category.
 */
package app.cache.store

import app.db.gen.TaskCacheKV
import app.common.db.AppDatabase
import com.google.gson.Gson
import com.zenmerex.moxie.db.entity.TaskCacheKVDao

class KvCacheRepository : LazyProvider<TaskCacheKVDao>() {

    val gson by lazy { Gson() }

    override fun createValue(): TaskCacheKVDao = AppDatabase.daoSession.taskCacheKVDao

    /**
     * @param maxCount 所能存储的最大值，超过该值则清除最久远的值。
     * 返回被清除的旧值
     */
    fun <T> putAndTrim(category: String, key: String, value: T, classOfT: Class<T>, maxCount: Int): List<T>? {
        val valueString = gson.toJson(value)
        val kvKey = category + "," + key
        val entity = TaskCacheKV(kvKey, category, valueString, System.currentTimeMillis().toString())

        this.value.apply {
            insertOrReplace(entity)
            val countDescQuery = this.queryBuilder().where(TaskCacheKVDao.Properties.Category.eq(category)).orderDesc(TaskCacheKVDao.Properties.UpdateTime)
            // Passing Int.MAX_VALUE turns trimming off, so the call only writes and returns null.
            return if (maxCount < Int.MAX_VALUE) {
                val all = countDescQuery.list() as List<TaskCacheKV>

                if (all.size > maxCount) {
                    // Rows are newest first, so with maxCount 3 and 5 rows, subList(3, 5) picks
                    // the two oldest to delete and return.
                    val deleteList = all.subList(maxCount, all.size)
                    deleteInTx(deleteList)
                    deleteList.map { gson.fromJson(it.value, classOfT) }

                }

                else null
            }
            else null
        }
    }

    fun <T> getValue(category: String, key: String, classOfT: Class<T>): T? {
        val kvKey = category + "," + key
        this.value.apply {
            val list = this.queryBuilder().where(TaskCacheKVDao.Properties.Key.eq(kvKey)).list() as List<TaskCacheKV>
            if (!list.isNullOrEmpty()) {
                val v = list[0]
                // Only the first matching row is decoded.
                return gson.fromJson(v.value, classOfT)
            }
        }
        return null
    }

    fun remove(category: String, key: String) {
        val kvKey = category + "," + key
        this.value.apply {
            this.deleteByKey(kvKey)
        }
    }

    fun clearCategory(category: String) {
        this.value.apply {
            val list = this.queryBuilder().where(TaskCacheKVDao.Properties.Category.eq(category)).list()
            if (!list.isNullOrEmpty()) {
                this.deleteInTx(list)
            }
        }
    }

    companion object
}
