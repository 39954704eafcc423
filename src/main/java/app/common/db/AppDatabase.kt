/*
 * Kotlin's lazy is synchronized by default, so even concurrent first reads open the database file
 * only once.
 */
package app.common.db

import app.db.DbOpenHelper
import app.db.gen.DaoMaster
import app.db.gen.DaoSession
import app.device.AppStorage

/**
 * The app's database: one session over the file "moxie.db", opened on first use.
 */
object AppDatabase {

    @JvmStatic
    val daoSession: DaoSession by lazy {
        DaoMaster(DbOpenHelper(AppStorage.application, "moxie.db", null).writableDatabase).newSession()
    }
}
