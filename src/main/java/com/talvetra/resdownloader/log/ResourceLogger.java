/*
 * Event names and integer result codes for reporting resource load, download, patch, verify,
 * config and local access outcomes, with one static entry taking an event, result and optional
 * failure reason.
 */
package com.talvetra.resdownloader.log;

import android.text.TextUtils;

public class ResourceLogger {

    public static final String EVENT_RESOURCE_LOAD = "Event_Resource_Load";
    public static final String EVENT_RESOURCE_DOWN = "Event_Resource_Down";
    public static final String EVENT_RESOURCE_PATCH = "Event_Resource_Patch";
    public static final String EVENT_RESOURCE_VERIFY = "Event_Resource_Verify";
    public static final String EVENT_RESOURCE_CONFIG = "Event_Resource_CONFIG";
    public static final String EVENT_RESOURCE_SAVE_CONFIG = "Event_Resource_Save_Config";
    public static final String EVENT_RESOURCE_LOCAL_ACCESS = "Event_Resource_Local_Access";
    public static final String EVENT_RESOURCE_LOCAL_ACCESS_PATCH = "Event_Resource_Local_Access_Patch";
    public static final String EVENT_RESOURCE_SEER_DOWN = "Event_Resource_Seer_Down";

    /**
     * Results are plain ints: RESULT_OK is 1, RESULT_FAIL is 0.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAIL = 0;

    public static void logResource(String event, int result, String failReason) {
        try {
            // TextUtils.isEmpty treats null and "" alike, so either returns here.
            if (TextUtils.isEmpty(event)) {
                return;
            }
        } catch (Exception e) {
            // An Exception from the check is printed under the SDKResource tag and not rethrown to
            // callers.
            MLog.printErrStackTrace("SDKResource", e);
        }

    }
}
