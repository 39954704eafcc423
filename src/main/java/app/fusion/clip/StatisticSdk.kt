/*
 * Statistics.init calls init, then forwards ids, environment and events here.
 */
package app.fusion.clip

import android.app.Application

interface StatisticSdk {
    fun setEnv(env: String?)
    fun setUsrId(usrId: String?)
    fun setDeviceId(deviceId: String?)
    fun track(eventId: String, map: Map<String, Any?>?)
    fun init(app: Application)
}
