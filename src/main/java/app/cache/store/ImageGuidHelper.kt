/*
 * Maps an image key plus a clip category tag to a stored GUID and file MD5. Lookups read the first
 * matching row, and writes use insert-or-replace.
 */
package app.cache.store

import app.db.gen.ImageGuid
import app.common.db.AppDatabase
import com.zenmerex.moxie.db.entity.ImageGuidDao

class ImageGuidHelper : LazyProvider<ImageGuidDao>() {

    override fun createValue(): ImageGuidDao {
        return AppDatabase.daoSession.imageGuidDao
    }

    fun findGuid(category: ClipCategory, key: String): ImageGuid? {
        val result = value.queryBuilder()
                .where(ImageGuidDao.Properties.Uri.eq(key),
                        ImageGuidDao.Properties.Category.eq(category.tag))
                .list()
        // When several rows match, only the first is returned; an empty result yields null.
        return if (result.isNullOrEmpty()) null else result[0]
    }

    fun insertGuid(category: ClipCategory, key: String, fileMd5: String, guid: String): ImageGuid {
        val imageGuid = ImageGuid(key, category.tag, fileMd5, guid, System.currentTimeMillis())
        // insertOrReplace overwrites any row with the same primary key, and the timestamp is the
        // current time in milliseconds.
        value.insertOrReplace(imageGuid)
        return imageGuid
    }
}
