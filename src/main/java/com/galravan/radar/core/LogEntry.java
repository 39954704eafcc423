/*
 * Base for log records that gather their fields in one JSONObject. The constructor seeds each
 * entry with a random id, the subclass's log type and fixed platform and SDK values. Callers then
 * chain the setters, each writing one key into params and returning the same entry, and read the
 * finished payload through getParams. Equality and hashing rest on the per-instance uuid.
 */
package com.galravan.radar.core;

import android.text.TextUtils;

import com.galravan.radar.core.api.RadarLog;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LogEntry implements CoreMarker {

    /**
     * Shared, mutable payload: getParams returns this same object, so later setter calls and any
     * outside edits both show up in it.
     */
    public JSONObject params = new JSONObject();

    /**
     * Random per instance and final, so it serves both as the logId value and as the basis for
     * equals and hashCode.
     */
    public final String uuid = UUID.randomUUID().toString();

    /**
     * getLogType is called here, before any subclass constructor body or subclass field
     * initializer has run, so its result must not depend on subclass instance state.
     */
    public LogEntry() {
        try {
            params.put("logId", uuid);
            params.put("logType", getLogType());
            params.put("platform", 1);
            params.put("sdkVersionNumber", 2006003L);
        } catch (JSONException e) {
            // A failed put is only printed; the entry is still created with whatever keys were
            // already written.
            e.printStackTrace();
        }
    }


    /**
     * Like every setter below, this writes one key and returns this for chaining, and a
     * JSONException is only logged. For the String and JSONObject setters, Android's JSONObject
     * removes the key when given null instead of storing a null.
     */
    public LogEntry setAppVersion(String appVersion) {
        try {
            params.put("appVersion", appVersion);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public JSONObject getParams() {
        return params;
    }

    public LogEntry setStartTimeMillis(long startTimeMillis) {
        try {
            params.put("startTimeMillis", startTimeMillis);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    /**
     * The int is stored exactly as passed; no range or flag encoding is enforced here, and the
     * same holds for setRoot.
     */
    public LogEntry setForeground(int isForeground) {
        try {
            params.put("isForeground", isForeground);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setDeviceId(String deviceId) {
        try {
            params.put("deviceId", deviceId);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    /**
     * Two entries match only when both log type and uuid agree, and since uuid is random per
     * instance, distinct entries compare unequal. A non-LogEntry argument falls back to Object
     * identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LogEntry) {
            return getLogType() == ((LogEntry) obj).getLogType() && TextUtils.equals(uuid, ((LogEntry)obj).uuid);
        }
        return super.equals(obj);
    }

    public LogEntry setFilter(String filter) {
        try {
            params.put("filter", filter);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setManufacturer(String manufacturer) {
        try {
            params.put("manufacturer", manufacturer);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setSysVerCode(int sysVerCode) {
        try {
            params.put("sysVerCode", sysVerCode);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    /**
     * Hashes uuid alone, which stays consistent with equals because equal entries share a uuid.
     */
    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    public LogEntry setModel(String model) {
        try {
            params.put("model", model);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setNetwork(String network) {
        try {
            params.put("network", network);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setPackageName(String packageName) {
        try {
            params.put("packageName", packageName);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setRom(String rom) {
        try {
            params.put("rom", rom);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setSysVerName(String sysVerName) {
        try {
            params.put("sysVerName", sysVerName);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setUserId(String userId) {
        try {
            params.put("userId", userId);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    /**
     * The parameter name differs from the key: the value is stored under logTimeMillis.
     */
    public LogEntry setLogTimeMillis(long occurTimeMillis) {
        try {
            params.put("logTimeMillis", occurTimeMillis);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setUserAttributes(JSONObject userAttributes) {
        try {
            params.put("userAttributes", userAttributes);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setChannel(String channel) {
        try {
            params.put("channel", channel);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setCompletePageName(String completePageName) {
        try {
            params.put("completePageName", completePageName);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setRoot(int isRoot) {
        try {
            params.put("isRoot", isRoot);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setRamLeft(int ramLeft) {
        try {
            params.put("ramLeft", ramLeft);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setSdcardLeft(int sdcardLeft) {
        try {
            params.put("sdcardLeft", sdcardLeft);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    /**
     * The key is spelled mappingMD5 even though the method name uses Md5.
     */
    public LogEntry setMappingMd5(String mappingMD5) {
        try {
            params.put("mappingMD5", mappingMD5);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setArchitecture(String architecture) {
        try {
            params.put("architecture", architecture);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    /**
     * Stored as a decimal string rather than a number, so 42 becomes "42".
     */
    public LogEntry setAppVersionCode(long appVersionCode) {
        try {
            params.put("appVersionCode", appVersionCode + "");
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setDiskLeft(int diskLeft) {
        try {
            params.put("diskLeft", diskLeft);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setDeviceOrientation(int deviceOrientation) {
        try {
            params.put("deviceOrientation", deviceOrientation);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    public LogEntry setBattery(int battery) {
        try {
            params.put("battery", battery);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
        return this;
    }

    /**
     * Read by the constructor for logType and compared with == in equals.
     */
    public abstract int getLogType();
}
