/*
 * Each call builds the folder path from the storage root and creates any missing folders first.
 */
package core.foundation.device.store

import app.storage.StorageDirs
import java.io.File

/**
 * The app's own image folder under the storage root; the powder room saves formula covers there.
 */
object ClientApp {

    fun imageDir(): File = File(StorageDirs.getRootDir(), "image").also { it.mkdirs() }
}
