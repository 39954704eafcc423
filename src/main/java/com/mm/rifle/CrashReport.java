/*
 * Collects one crash report as a flat JSONObject. Each setter puts a single key, and a
 * JSONException from put is logged instead of thrown, so a failed field leaves the rest of the
 * report intact. Getters read through the opt methods, returning an empty string, 0 or false for
 * absent keys, and -1 for the two SDK version numbers. toString yields the serialized payload.
 * Passing null to a String setter removes that key, as org.json put does for null values.
 */
package com.mm.rifle;

import android.text.TextUtils;

import com.mm.rifle.exception.RifleException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 崩溃上报数据
 */
public class CrashReport {

    /**
     * Single backing store for every field; nothing else is kept, so toString is the whole report.
     */
    private JSONObject json = new JSONObject();

    /**
     * Every report starts with platform set to 1 before any other field.
     */
    public CrashReport() {
        setPlatform();
    }

    private void setPlatform(){
        try {
            json.put("platform", 1);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public void setRifleType(int type) {
        try {
            json.put("rifleType", type);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    /**
     * Stored under mappingMD5 with upper-case MD5, the same key getMappingMd5 reads back.
     */
    public void setMappingMd5(String mappingMd5) {
        try {
            json.put("mappingMD5", mappingMd5);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public String getMappingMd5() {
        return json.optString("mappingMD5");
    }

    /**
     * A null crashType throws NullPointerException, since only JSONException is caught.
     */
    public void setCrashType(CrashType crashType) {
        try {
            json.put("crashType", crashType.getValue());
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public void setFilter(String filter) {
        try {
            json.put("filter", filter);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public String getFilter() {
        return json.optString("filter");
    }

    public void setPackageName(String packageName){
        try {
            json.put("packageName", packageName);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public void setProcess(String process){
        try {
            json.put("process", process);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public String getProcess() {
        return json.optString("process");
    }

    /**
     * Written under the crashEnable key.
     */
    public void setEnable(int crashEnable) {
        try {

            json.put("crashEnable", crashEnable);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    /**
     * Null, empty or whitespace-only versions are stored as "unknown", so the key is present after
     * this call. For example "  " becomes "unknown", while " 1.2 " is stored untrimmed because
     * trim is only used for the check.
     */
    public void setAppVersion(String version){
        try {
            if(version == null||TextUtils.isEmpty(version.trim())){
                version = "unknown";
            }
            json.put("appVersion", version);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public String getAppVersion() {
        return json.optString("appVersion");
    }

    public void setAppVersionCode(String versionCode){
        try {
            json.put("appVersionCode", versionCode);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public String getAppVersionCode() {
        return json.optString("appVersionCode");
    }

    public void setSdkVersionNumber(long versionCode){
        try {
            json.put("sdkVersionNumber", versionCode);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    /**
     * -1 marks an unset number, keeping it apart from a stored 0.
     */
    public long getSdkVersionNumber() {
        return json.optLong("sdkVersionNumber", -1);
    }

    public void setNativeSdkVersionNumber(long versionCode){
        try {
            json.put("nativeSDKVersionNumber", versionCode);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public long getNativeSdkVersionNumber() {
        return json.optLong("nativeSDKVersionNumber", -1);
    }

    public void setSysVerName(String version){
        try {
            json.put("sysVerName", version);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public String getSysVerName() {
        return json.optString("sysVerName");
    }

    public void setSysVerCode(int versionCode){
        try {
            json.put("sysVerCode", versionCode);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    /**
     * Returns 0 when no system version code was set.
     */
    public int getSysVerCode() {
        return json.optInt("sysVerCode");
    }

    public void setArchitecture(String architecture){
        try {
            json.put("architecture", architecture);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public String getArchitecture() {
        return json.optString("architecture");
    }

    public void setModel(String model){
        try {
            json.put("model", model);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public String getModel() {
        return json.optString("model");
    }

    public void setManufacturer(String manufacturer){
        try {
            json.put("manufacturer", manufacturer);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public String getManufacturer() {
        return json.optString("manufacturer");
    }

    /**
     * CrashContext.setStartTime calls this on the cached report, so the value follows later
     * changes.
     */
    public void setStartTimeMillis(long startTime){
        try {
            json.put("startTimeMillis", startTime);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    /**
     * Returns 0 when unset, unlike the SDK version getters.
     */
    public long getStartTimeMillis() {
        return json.optLong("startTimeMillis");
    }

    public void setCrashTimeMillis(long crashTime){
        try {
            json.put("crashTimeMillis", crashTime);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public void setAbortMessage(String abortMessage){
        try {
            json.put("abortMessage", abortMessage);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }


    public void setThreadName(String threadName){
        try {
            json.put("threadName", threadName);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public void setCrashPage(String crashPage){
        try {
            json.put("crashPage", crashPage);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public void setSubCrashPage(String subCrashPage){
        try {
            json.put("subCrashPage", subCrashPage);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public void setCompletePageName(String completePageName){
        try {
            json.put("completePageName", completePageName);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public void setDeviceId(String deviceId){
        try {
            json.put("deviceId", deviceId);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public String getDeviceId() {
        return json.optString("deviceId");
    }

    public void setChannel(String channel){
        try {
            json.put("channel", channel);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public String getChannel() {
        return json.optString("channel");
    }

    /**
     * Stored as an int rather than a boolean, like isRoot.
     */
    public void setForeground(int isForeground){
        try {
            json.put("isForeground", isForeground);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    /**
     * Encoded as 1 or 0 so the payload carries a number.
     */
    public void setRoot(boolean root){
        try {
            json.put("isRoot", root ? 1 : 0);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    /**
     * Only a stored 1 reads as true; a missing key reads as 0 and so as false.
     */
    public boolean isRoot() {
        int isRoot = json.optInt("isRoot");
        return isRoot == 1 ? true : false;
    }

    public String getRom() {
        return json.optString("rom");
    }

    public void setRom(String rom) {
        try {
            json.put("rom", rom);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public void setRamLeft(int ramLeft){
        try {
            json.put("ramLeft", ramLeft);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public void setDiskLeft(int diskLeft){
        try {

            json.put("diskLeft", diskLeft);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public void setSdcardLeft(int sdcardLeft){
        try {
            json.put("sdcardLeft", sdcardLeft);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public void setDeviceOrientation(int orientation){
        try {
            json.put("deviceOrientation", orientation);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    /**
     * CrashContext passes only non-null ids at build time, but its setter forwards whatever it
     * gets, so a null there removes the key.
     */
    public void setUserId(String userId) {
        try {
            json.put("userId", userId);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    public String getUserId() {
        return json.optString("userId");
    }

    /**
     * CrashContext calls this again after every attribute put, replacing the whole nested object.
     */
    public void setUserAttributes(JSONObject attributes) {
        try {
            json.put("userAttributes", attributes);
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }
    }

    /**
     * Returns null when no attributes object is stored, unlike the string getters.
     */
    public JSONObject getUserAttributes() {
        return json.optJSONObject("userAttributes");
    }

    /**
     * A null exception leaves any earlier exceptionInfo untouched.
     */
    public void setExceptionInfo(RifleException exception) {
        if (exception == null) {
            return;
        }
        try {
            JSONObject j = new JSONObject();
            // category is always written; name, reason and callStack only appear when non-null.
            j.put("category", exception.getCategory().value());
            if (exception.getName() != null) {
                j.put("name", exception.getName());
            }
            if (exception.getReason() != null) {
                j.put("reason", exception.getReason());
            }
            if (exception.getCallStack() != null) {
                JSONArray callstack = new JSONArray();
                // One array element per stack line, in the order given.
                for (String line : exception.getCallStack()) {
                    callstack.put(line);
                }
                j.put("callStack", callstack);
            }
            json.put("exceptionInfo", j);
        } catch (Throwable t) {
            Logger.printError("Rifle", t);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }

}
