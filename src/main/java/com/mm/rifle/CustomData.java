/*
 * Stores user-supplied attributes in a lazily created JSONObject, capping keys at 100 characters,
 * string values at 500 and the map at 50 entries. A key keeps the type and value it was first
 * stored with.
 */
package com.mm.rifle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户自定义上下文
 */
public class CustomData {

    private TextLimiter keyLimiter;
    private TextLimiter valueLimiter;

    private JSONObject data;

    public synchronized void putString(String key, String value) {
        // Limiters and map are created on the first put. If RifleConfig.debugMode is on at that
        // moment, both limiters throw instead of logging.
        if(data == null){
            keyLimiter = new TextLimiter(100, RifleConfig.debugMode);
            valueLimiter = new TextLimiter(500, RifleConfig.debugMode);
            data = new JSONObject();
        }
        if (keyLimiter.reportIfNull(key, "key")) {
            return;
        }
        if (keyLimiter.reportIfNull(value, "value")) {
            return;
        }
        // At 50 entries every further put returns silently, even for a key already present.
        if (data.length() >= 50) {
            return;
        }

        key = keyLimiter.truncate(key);
        value = valueLimiter.truncate(value);

        // Duplicate keys never overwrite: putString("a","x") then putString("a","y") keeps "x",
        // while a later putNumber("a",1) throws RuntimeException.
        if(!data.has(key)){
            try {
                data.put(key, value);
            } catch (JSONException e) {
                Logger.printError("Rifle", e);
            }
        }else {
            Object tmp = null;
            try {
                tmp = data.get(key);
            } catch (JSONException e) {
                Logger.printError("Rifle", e);
            }
            if(tmp instanceof String){
                //ok
            }else {
                throw new RuntimeException("value type can not be changed");
            }
        }
    }

    public synchronized void putNumber(String key, Number value) {
        if(data == null){
            keyLimiter = new TextLimiter(100, RifleConfig.debugMode);
            valueLimiter = new TextLimiter(500, RifleConfig.debugMode);
            data = new JSONObject();
        }
        if (keyLimiter.reportIfNull(key, "key")) {
            return;
        }
        if (keyLimiter.reportIfNull(value, "value")) {
            return;
        }
        if (data.length() >= 50) {
            return;
        }

        // Only the key is truncated; numbers are stored as given.
        key = keyLimiter.truncate(key);

        if(!data.has(key)){
            try {
                data.put(key, value);
            } catch (JSONException e) {
                Logger.printError("Rifle", e);
            }
        }else {
            Object tmp = null;
            try {
                tmp = data.get(key);
            } catch (JSONException e) {
                Logger.printError("Rifle", e);
            }
            if(tmp instanceof Number){
                //ok
            }else {
                throw new RuntimeException("value type can not be changed");
            }
        }
    }

    /**
     * Returns null before the first put, and otherwise the live object itself rather than a copy.
     */
    public JSONObject getData() {
        return data;
    }
}
