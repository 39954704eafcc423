/*
 * Logs each switch between foreground and background reported through ForegroundListener. Every
 * move to background also asks the log manager to upload its collected entries.
 */
package com.galravan.radar.core;

import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.log.RadarLogManager;
import com.galravan.radar.core.pagepath.ForegroundListener;

public class AppForegroundListener implements ForegroundListener {

    @Override
    public void onForeground() {
        RadarLog.debug("App goto foreground");
    }

    @Override
    public void onBackground() {
        RadarLog.debug("App goto background");
        RadarLogManager.getInstance().upload();
    }
}
