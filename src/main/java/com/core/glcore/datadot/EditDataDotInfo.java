/*
 * Turns an edit record into JSON with the shared Gson.
 */
package com.core.glcore.datadot;

import com.core.glcore.util.JsonUtil;

/**
 * What one video edit used, logged when it is saved.
 */
public class EditDataDotInfo {

    /**
     * The info as a JSON object text.
     */
    public static String toEditDataDot(EditDataDotInfo info) {
        // A null info is written as a new empty record, so the result is never the text "null".
        return JsonUtil.getInstance().toJson(info == null ? new EditDataDotInfo() : info);
    }
}
