/*
 * Static helpers that read device identifiers: the storage card CID from sysfs, the Wi-Fi MAC
 * address and the IMEI. Each method catches its own exceptions and returns a fixed fallback
 * instead of throwing: an empty string, "invalid" or null. The two system-service lookups first
 * check a permission through PermissionChecker.
 */
package com.mm.mdata.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

final public class DeviceInfo {

    /**
     * 从 sysfs 读取存储设备的 cid
     */
    public static String getEmmcCid() {
        // Stays empty unless a cid line is read from mmcblk0, and any exception along the way
        // leaves this value as the result.
        String cid = "";

        try {

            // mmcblk1 is tried first. When its type file exists, its cid line is returned at once
            // and mmcblk0 is never read.
            if (new File("/sys/block/mmcblk1/device/type").exists()) {
                FileReader reader1 = new FileReader("/sys/block/mmcblk1/device/type");
                Boolean isEmmc1 = Boolean.valueOf(new BufferedReader(reader1).readLine().toLowerCase().contentEquals("sd"));

                if (isEmmc1 != null) {
                    FileReader reader = new FileReader("/sys/block/mmcblk1/device/" + "cid");
                    return new BufferedReader(reader).readLine();
                }
            }

            // Reached only when mmcblk1 has no type file. If mmcblk0 has no type file either, the
            // empty result is kept.
            if (new File("/sys/block/mmcblk0/device/type").exists()) {
                FileReader reader = new FileReader("/sys/block/mmcblk0/device/type");
                Boolean isEmmc = Boolean.valueOf(new BufferedReader(reader).readLine().toLowerCase().contentEquals("mmc"));

                if (isEmmc != null) {
                    FileReader reader2 = new FileReader("/sys/block/mmcblk0/device/" +
                            "cid");
                    cid = new BufferedReader(reader2).readLine();
                }
            }
        } catch (Exception e) {
            // A missing file lands here. So does a null from readLine, which makes toLowerCase
            // throw. In both cases the caller gets the current cid value instead of an exception.
            e.printStackTrace();
        }

        return cid;
    }

    /**
     * 返回值为 02:00:00:00:00:00 或 00:00:00:00:00:00 时视为无效
     *
     * @param context 上下文
     * @return 当前连接wifi的mac，无效时返回 invalid
     */
    public static String getWifiMacAddress(Context context) {
        try {
            // Without ACCESS_WIFI_STATE the lookup is skipped and the method returns "invalid".
            if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                String macAddress = wifi.getConnectionInfo().getMacAddress();

                // An empty address takes the else branch and is returned unchanged. A non-empty
                // address is returned only when it differs from both placeholder values; otherwise
                // control falls through to "invalid".
                if (!macAddress.isEmpty()) {

                    if (!macAddress.equals("02:00:00:00:00:00")
                            && !macAddress.equals("00:00:00:00:00:00") && !macAddress.equals("")) {
                        return macAddress;
                    }
                } else {
                    return macAddress;
                }
            }
        } catch (Exception e) {
        }

        // Also reached when getConnectionInfo or getMacAddress gives null, because the resulting
        // exception is swallowed above.
        return "invalid";
    }

    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        try {
            // The result is null both without READ_PHONE_STATE and when the TelephonyManager call
            // throws, so callers must check for null.
            if (PermissionChecker.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getDeviceId();
            }
        } catch (Exception e) {
        }

        return null;
    }
}
