/*
 * All three return MData.getMmuid, so they name the device by one value; two take a context, the
 * third uses AppStorage's application.
 */
package app.device

import android.content.Context
import com.mm.mdata.MData

/**
 * The ids that name this device to the server.
 */
object DeviceIds {

    /**
     * The device's own id for subscriptions and tasks (sent as userId / uuid_device): the id made
     * once on this install and kept across launches.
     */
    fun getUserId(context: Context): String? {
        // Declared nullable, unlike the other two, so Kotlin callers must handle null.
        return MData.getMmuid(context)
    }

    /**
     * The device's id as push alias and in the copied version info ("uid"): the same install id.
     */
    fun getBuid(context: Context): String {
        return MData.getMmuid(context)
    }

    /**
     * The install id read through the application (for callers without a context: "sUid" in the
     * copied version info, the laboratory's device info).
     */
    fun getMmuid2(): String {
        return MData.getMmuid(AppStorage.getApplication())
    }
}
