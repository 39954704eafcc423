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
        return MData.getMmuid(context)
    }
}
