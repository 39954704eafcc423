/*
 * Carries two recording flags that Gson writes out under their field names.
 */
package com.core.glcore.datadot;

import com.core.glcore.util.JsonUtil;

/**
 * What one recording used, logged when it ends: the doki beauty and the bareness check.
 */
public class RecoderDataDotInfo {

    /**
     * Both flags default to false until the recorder sets them.
     */
    public boolean cameraBeautyUseDoki;
    public boolean cameraDetectBareness;

    public void setCameraBeautyUseDoki(boolean useDoki) {
        cameraBeautyUseDoki = useDoki;
    }

    public void setCameraDetectBareness(boolean detectBareness) {
        cameraDetectBareness = detectBareness;
    }

    /**
     * The info as a JSON object text.
     */
    public static String toRecoderDataDot(RecoderDataDotInfo info) {
        // A null info gives the JSON of a default record, with both flags false.
        return JsonUtil.getInstance().toJson(info == null ? new RecoderDataDotInfo() : info);
    }
}
