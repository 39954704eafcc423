/*
 * Remembers, per vendor type, the channel token, app id and vendor token last registered with the
 * push server in DeviceInfo's preferences. needsRegistration compares against that record,
 * saveVendor stores it after a registration and clearVendors removes all vendor records; all three
 * lock on the class.
 */
package com.galravan.photon.push;

import android.text.TextUtils;

/**
 * The vendor push tokens already registered with the push server, so each is sent once.
 */
public final class VendorRegistry {

    /**
     * One preference key per vendor type, so a new token for a vendor replaces its older record.
     */
    private static String key(String vendorType) {
        return "p_vendor_" + vendorType;
    }

    private static String value(String token, String appId, String vendorToken) {
        // The three values joined by commas; for example token "abc", app id "100" and vendor
        // token "xyz" give "abc,100,xyz".
        return token + "," + appId + "," + vendorToken;
    }

    public static synchronized boolean needsRegistration(String token, String appId, String vendorType, String vendorToken) {
        // With no channel token or no vendor token there is nothing to register, so the answer is
        // false.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(vendorToken)) {
            return false;
        }
        String saved = DeviceInfo.getPreferences().getString(key(vendorType), null);
        // A change in any of the three values, or no saved record, makes the strings differ and
        // asks for registration.
        return !TextUtils.equals(saved, value(token, appId, vendorToken));
    }

    public static synchronized void saveVendor(String token, String appId, String vendorType, String vendorToken) {
        // commit writes synchronously, so the record is stored before the method returns.
        DeviceInfo.getPreferences().edit().putString(key(vendorType), value(token, appId, vendorToken)).commit();
    }

    public static synchronized void clearVendors() {
        android.content.SharedPreferences.Editor editor = DeviceInfo.getPreferences().edit();
        // Removals are collected on one editor and take effect together at commit; other
        // preference keys are kept.
        for (String name : DeviceInfo.getPreferences().getAll().keySet()) {
            if (name.startsWith("p_vendor_")) {
                editor.remove(name);
            }
        }
        editor.commit();
    }
}
