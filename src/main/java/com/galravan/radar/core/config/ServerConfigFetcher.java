/*
 * Background job that downloads the server config after a delay and stores it on PerformConfig and
 * in prefs. It then recomputes each kit's switch, saves the updated local switches and hands
 * completion back to the main thread.
 */
package com.galravan.radar.core.config;

import android.os.Handler;
import android.os.Looper;

import com.galravan.radar.core.api.RadarLog;

import org.json.JSONObject;

public class ServerConfigFetcher implements Runnable {

    public ServerConfigFetcher(PerformConfig configMgr, Runnable callback) {
        this.manager = configMgr;
        this.callback = callback;
    }
public final PerformConfig manager;

   public final Runnable callback;

    @Override
    public void run() {
        // Wait 10 seconds before requesting the server config.
        try {
            // An interrupt only cuts the delay short; the fetch still goes ahead.
            Thread.sleep(10 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            RadarLog.debug("fetch server config");
            JSONObject serverConfig = RadarLog.fetchServerConfig();
            // A null response leaves both configs and all switches unchanged.
            if (serverConfig == null) {
                RadarLog.debug("fetch server config error");
                return;
            }

            // This must be assigned before the updateSwitch calls, because they read rates from
            // this field through getRatio.
            manager.serverConfig = serverConfig;
            manager.getPrefs().edit().putString("radar_server_config", serverConfig.toString()).apply();

            //update switch states
            manager.updateSwitch("memLeakUploadRatio", serverConfig);
            manager.updateSwitch("memPeakUploadRatio", serverConfig);
            manager.updateSwitch("lagUploadRatio", serverConfig);
            manager.updateSwitch("anrUploadRatio", serverConfig);

            manager.updateSwitch("slowUploadRatio", serverConfig);

            if (manager.localConfig != null) {
                RadarLog.debug("save local config");
                manager.getPrefs().edit().putString("radar_local_config", manager.localConfig.toString()).apply();
            }

            // The callback is posted only while needsServerFetch is set, wrapped in
            // ConfigTaskPoster so it runs on the main looper.
            if (callback != null && manager.needsServerFetch) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ConfigTaskPoster(this));
            }
        } catch (Throwable e) {
            // Any failure, including a null localConfig reached inside updateSwitch, is logged and
            // skips the remaining steps.
            RadarLog.error(e);
        }
    }
}
