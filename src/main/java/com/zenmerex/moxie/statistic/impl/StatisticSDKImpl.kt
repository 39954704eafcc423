/*
 * Bridges the app's StatisticSdk interface onto the GrowingIO SDK. The init path starts GrowingIO
 * through startWithConfiguration and sets a channel; the other calls reach it through
 * AbstractGrowingIO.getInstance(). setDeviceId and setEnv add entries to one shared map and push
 * the whole map as visitor attributes each time. setUsrId sets or clears the user id. track logs
 * the event, then forwards it with its map converted to JSON.
 */
package com.zenmerex.moxie.statistic.impl

import android.app.Application
import app.fusion.clip.StatisticSdk
import com.galravan.mdlog.MDLog
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.growingio.android.sdk.collection.Configuration
import com.growingio.android.sdk.collection.GrowingIO
import org.json.JSONException
import org.json.JSONObject

class StatisticSDKImpl : StatisticSdk {

    companion object {
        const val STATISTIC = "STATISTIC -- INLAND"
    }

    /**
     * Visitor attributes gathered across setDeviceId and setEnv. It is never cleared, so each
     * update resends every key set so far.
     */
    private val  paramsMap: HashMap<String, String> by lazy {
        HashMap<String, String>()
    }

    override fun init(application: Application) {
        init(application, "unknown")
    }

    override fun setDeviceId(deviceId: String?) {
        // A null id leaves any earlier value in place, but the map is still resent.
        deviceId?.let { paramsMap["app_device_id"] = deviceId }
        updateVisitorParams(paramsMap)
    }

    override fun setEnv(env: String?) {
        env?.let { paramsMap["app_build_environment"] = env }
        updateVisitorParams(paramsMap)
    }

    override fun setUsrId(userId: String?) {
        // A blank id such as "  " clears the user instead of setting it.
        if (userId==null || userId.isBlank()) {
            AbstractGrowingIO.getInstance().clearUserId()
        } else {
            AbstractGrowingIO.getInstance().setUserId(userId)
        }
    }

    /**
     * Numbers keep their numeric JSON type and every other value is stored as its string. A null
     * value therefore becomes the text "null" rather than being left out, and a null map gives an
     * empty object.
     */
    private fun mapToJSONObject(variable: Map<String, Any?>?): JSONObject {
        val jsonObj = JSONObject()
        variable?.forEach { entry ->
            val value = entry.value
            try {
                if (value is Number) {
                    jsonObj.putOpt(entry.key, value)
                } else {
                    jsonObj.putOpt(entry.key, value.toString())
                }
            } catch (e: JSONException) {
                // DO NOTHING
            }
        }
        return jsonObj
    }

    override fun track(eventId: String, eventMap: Map<String, Any?>?) {
        MDLog.d(STATISTIC, "eventId:$eventId, eventMap:$eventMap")
        AbstractGrowingIO.getInstance().track(eventId, mapToJSONObject(eventMap))
    }

    /**
     * Debug mode is off. The one-argument init passes "unknown" as the channel.
     */
    fun init(application: Application, channel: String) {
        MDLog.d(STATISTIC, "init")
        val configuration = Configuration().setDebugMode(false)
        GrowingIO.startWithConfiguration(application, configuration)
            .setChannel(channel)
    }

    private fun updateVisitorParams(paramsMap: Map<String, String>) {
        val jsonObject = JSONObject()
        for ((key, value) in paramsMap) {
            jsonObject.put(key, value)
        }
        AbstractGrowingIO.getInstance().setVisitor(jsonObject)
    }
}
