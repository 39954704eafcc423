/*
 * Supplies the key-value storage named "publish_draft" as a function object passed to lazy.
 */
package app.publish.draft

import com.tellavo.framework.storage.sp.StorageDelegate

object DraftStorageFactory : () -> StorageDelegate {
    override fun invoke(): StorageDelegate {
        return StorageDelegate("publish_draft")
    }
}
