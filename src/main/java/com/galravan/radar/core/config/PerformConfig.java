/*
 * Decides which monitoring kits are on by turning server sampling rates into a per-device random
 * decision that is kept for each day. selectKits loads the saved local switches and server config
 * from SharedPreferences, then adds each requested kit whose switch is open to enabledKits, which
 * isKitEnabled reads. ServerConfigFetcher later fills serverConfig and calls updateSwitch for each
 * ratio key, redrawing the decision when the day or rate changed, then persists both objects.
 * Force flags on Radar.config override the stored switches.
 */
package com.galravan.radar.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.galravan.radar.core.Radar;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.util.BackgroundExecutor;
import com.galravan.radar.core.util.DeviceInfoUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformConfig {

    /**
     * Last fetched or restored server response; getRatio and getLongValue return 0 while it is
     * null.
     */
    public JSONObject serverConfig;
    // Set when no local config has been saved yet
    public boolean needsServerFetch;

    private PerformConfig() {
    }

    public static PerformConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class defers creation to the first getInstance call, and JVM class initialization
     * yields a single instance.
     */
    public static final class SingletonHolder {
        public static final PerformConfig INSTANCE = new PerformConfig();
    }

    /**
     * Null until selectKits first runs with kits. isSwitchOpen and updateSwitch dereference it, so
     * selectKits must run before either.
     */
    public volatile JSONObject localConfig = null;
    /**
     * selectKits only adds to this set, so a kit enabled by one call stays in it for later calls.
     */
    public Set<Integer> enabledKits = new HashSet<>();

    /**
     * Null or empty input leaves all state untouched.
     */
    public void selectKits(Integer[] kits) {
        if (kits == null || kits.length == 0) {
            return;
        }
        // A saved local config is parsed from prefs only once per instance; a parse failure is
        // logged and treated like no saved config.
        if (localConfig == null) {
            String content = getPrefs().getString("radar_local_config", null);
            if (!TextUtils.isEmpty(content)) {
                try {
                    localConfig = new JSONObject(content);
                } catch (Throwable e) {
                    RadarLog.warn(e);
                }
            }
            //读取不到localConfig 就是从来没请求过服务器
            if (localConfig == null) {
                //不请求服务器 全部不能用
                needsServerFetch = true;
                // With no saved switches, this marks that a fetch is needed and returns before
                // enabling anything, so that call leaves enabledKits unchanged. A later call finds
                // this empty object, where every _is_open lookup is false, so kits can then be
                // enabled only by the force flags.
                localConfig = new JSONObject();
                return;
            }
        }

        // The server config is restored from prefs so rate and threshold lookups work before a new
        // fetch; a parse failure leaves it null.
        if (serverConfig == null) {
            String content = getPrefs().getString("radar_server_config", null);
            if (!TextUtils.isEmpty(content)) {
                try {
                    serverConfig = new JSONObject(content);
                } catch (Throwable e) {
                    RadarLog.warn(e);
                }
            }
        }

        // Kit ids map to keys: 1 lagUploadRatio, 2 slowUploadRatio, 3 anrUploadRatio, 4
        // memPeakUploadRatio, 5 memLeakUploadRatio; any other id is ignored.
        for (Integer version : kits) {
            boolean isSwitchOpen = true;
            switch (version) {
                case 1:
                    isSwitchOpen = isSwitchOpen("lagUploadRatio");
                    if (isSwitchOpen) {
                        enabledKits.add(version);
                    }
                    break;
                case 3:
                    // Kit 3 can also be forced on by isForceTurnOnANR, even when its stored switch
                    // is off.
                    isSwitchOpen = Radar.config != null && Radar.config.isForceTurnOnANR()
                            || isSwitchOpen("anrUploadRatio");
                    if (isSwitchOpen) {
                        enabledKits.add(version);
                    }
                    break;
                case 4:
                    isSwitchOpen = isSwitchOpen("memPeakUploadRatio");
                    if (isSwitchOpen) {
                        enabledKits.add(version);
                    }
                    break;
                case 5:
                    isSwitchOpen = isSwitchOpen("memLeakUploadRatio");
                    if (isSwitchOpen) {
                        enabledKits.add(version);
                    }
                    break;
                case 2:
                    isSwitchOpen = isSwitchOpen("slowUploadRatio");
                    if (isSwitchOpen) {
                        enabledKits.add(version);
                    }
                    break;
                default:
                    break;
            }
        }

        RadarLog.debug("openKits: " + enabledKits.toString());

        // A fetch starts only when needsServerFetch is set and at least one kit came out enabled.
        // After the early return above, the stored switches are all off, so that takes a force
        // flag.
        if (needsServerFetch && !enabledKits.isEmpty()) {
            fetchConfigAsync(new NoopConfigTask(this));
        }
    }

    public boolean isKitEnabled(int kit) {
        return enabledKits.contains(kit);
    }

    /**
     * A global force flag opens every switch. Otherwise the stored flag is read, for example
     * lagUploadRatio_is_open, and it is false when absent.
     */
    public final boolean isSwitchOpen(String switchKey) {
        if (Radar.config != null && Radar.config.isForceTurnOn()) {
            return true;
        }

        return localConfig.optBoolean(switchKey + "_is_open");
    }

    /**
     * the local switch is vary with this function
     */
    public final void updateSwitch(String key, JSONObject serverConfig) {
        // The switch is redrawn only when the given config has the key and the stored draw is from
        // another calendar day or used a different rate; otherwise the earlier decision stands.
        // The rate comes through getRatio from the serverConfig field, not the parameter, so the
        // field must already hold the new config.
        RadarLog.debug("try update config, local config: %s", localConfig.toString());
        boolean previousSwitch = localConfig.optBoolean(key + "_is_open");

        boolean shouldUpdateSwitch = serverConfig != null && serverConfig.has(key);

        if (!shouldUpdateSwitch) {
            return;
        }

        // A missing timestamp defaults to 0, the epoch, which falls on a different day from any
        // current date and so forces a draw.
        long lastTimeMillis = localConfig.optLong(key + "_previousCalculateTimeMillis", 0);

        long currentTimeMillis = System.currentTimeMillis();
        // Clamped to [0, 1] by getRatio, with 0 as the fallback when the key's value is not
        // numeric.
        double serverRate = getRatio(key, 0);

        //先通过Calendar比较日期
        boolean isSameDate = false;
        try {
            Calendar pre = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(currentTimeMillis);
            pre.setTimeInMillis(lastTimeMillis);
            // Era, year and day of year are compared in the device's default time zone, so with an
            // unchanged rate a stored decision lasts until the local date changes.
            isSameDate = now.get(Calendar.ERA) == pre.get(Calendar.ERA) && now.get(Calendar.YEAR) == pre.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == pre.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // optDouble yields NaN when the key is absent, which is why isSameRate also checks has().
        double localRate = localConfig.optDouble(key + "_rate");

        RadarLog.debug("key: %s, serverRate: %f, localRate: %f", key, serverRate, localRate);
        //日期虽然一样 但是rate和当前server不一样的 也需要推倒重新算
        boolean isSameRate = localConfig.has(key + "_rate") && DeviceInfoUtils.isNearlyEqual(localRate, serverRate);

        RadarLog.debug(key + " isSameDate: " + isSameDate + " isSameRate: " + isSameRate);
        if (!isSameDate || !isSameRate) {
            //两个条件 1不是同一天  2 虽然同一天但是rate变了
            //这就是日期不同 或者 百分比rate不同
            boolean currentSwitch = false;
            if (serverRate <= 0) {
                currentSwitch = false;
            } else if (serverRate >= 1) {
                currentSwitch = true;
            } else {
                //"0.001"  == > len = 5       indexOf == 1
                //"0.0501" == > len = 6       indexOf == 1
                String rateStr = Double.toString(serverRate);
                int decimalCount = rateStr.length() - rateStr.indexOf('.') - 1;
                int exp = (int) Math.pow(10, decimalCount);
                //剩余小数点后多少位 取整 就是switchValue（开启rate）和randomValue（随机数）比较的基础
                int switchValue = (int) (exp * serverRate);
                int randomValue = new Random().nextInt(exp);
                RadarLog.debug("是否开启 switchValue=" + switchValue + "  randomValue=" + randomValue + "  percent=" + serverRate + "  decimalCount=" + decimalCount);
                currentSwitch = randomValue < switchValue;
            }


            try {
                RadarLog.debug("update config for: " + key + ", from " + previousSwitch + " to: " + currentSwitch);
                // Only the in-memory object changes here; ServerConfigFetcher writes localConfig
                // to prefs afterwards.
                localConfig.put(key + "_is_open", currentSwitch);
                localConfig.put(key + "_previousCalculateTimeMillis", currentTimeMillis);
                localConfig.put(key + "_rate", serverRate);
            } catch (JSONException e) {
                RadarLog.error(e);
            }
        }
    }

    /**
     * Needs Radar.getContext() to be non-null; every call looks up the private radar_perform_sp
     * preferences.
     */
    public final SharedPreferences getPrefs() {
        Context context = Radar.getContext();
        return context.getSharedPreferences("radar_perform_sp", Context.MODE_PRIVATE);
    }

    /**
     * Java memory ratio threshold from the server config, kept within [0.4, 0.9].
     *
     * @return double
     */
    public double getMemMaxRatioJava() {
        // The default is 0.6 below Android O and 0.4 from O on, read under key suffix L or H, and
        // the result is clamped to [0.4, 0.9]. With no server config, getRatio returns 0 instead
        // of the default, so the result is 0.4.
        double a = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 0.6 : 0.4;
        return Math.min(Math.max(0.4, getRatio("memMaxRatioJava_" + (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? "L" : "H"), a)), 0.9);
    }

    /**
     * Native memory ratio threshold from the server config, kept within [0.4, 0.9].
     *
     * @return double
     */
    public double getMemMaxRatioNative() {
        // The native defaults reverse the Java ones, 0.4 below O and 0.6 from O on, with the same
        // clamping and the same 0.4 result when no server config is loaded.
        double a = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 0.4 : 0.6;
        return Math.min(Math.max(0.4, getRatio("memMaxRatioNative_" + (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? "L" : "H"), a)), 0.9);
    }

    /**
     * A null serverConfig gives 0 whatever defaultRate is, and a missing key gives defaultRate.
     * The result is clamped to [0, 1], so 1.5 becomes 1 and -0.2 becomes 0.
     */
    public final double getRatio(String key, double defaultRate) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        double rate = this.serverConfig == null ? 0 : serverConfig.optDouble(key, defaultRate);
        return rate < 0 ? 0 : (rate > 1 ? 1 : rate);
    }

    /**
     * Same pattern for longs: 0 for an empty key or absent server config, defaultValue for a
     * missing key, and a negative value becomes 0.
     */
    public final long getLongValue(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        long value = this.serverConfig == null ? 0 : serverConfig.optLong(key, defaultValue);
        return value < 0 ? 0 : value;
    }

    /**
     * Runs the fetch on the background executor; onComplete is posted to the main thread only
     * under ServerConfigFetcher's conditions.
     */
    public void fetchConfigAsync(Runnable onComplete) {
        ServerConfigFetcher serverConfigFetcher = new ServerConfigFetcher(this, onComplete);

        BackgroundExecutor.execute(serverConfigFetcher);
    }

}
