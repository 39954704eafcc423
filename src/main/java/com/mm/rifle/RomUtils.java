/*
 * Identifies the device's vendor ROM once and caches it in static fields. isRomType probes system
 * properties through getprop in a fixed order, then checks Build.DISPLAY for Flyme, then falls
 * back to the upper-cased manufacturer. It stores the name in romName and the matched value in
 * romPropValue, then compares the name with the one requested; later calls compare against the
 * cache only. getRomName runs that probe with an empty name just to fill the cache.
 */
package com.mm.rifle;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {
    public static String romName;
    public static String romPropValue;
    /**
     * Runs the getprop shell command and returns the first line of its output. Returns null when
     * the command cannot be started or read, or prints nothing.
     */
    public static String getSystemProperty(String propName) {

        String line;
        BufferedReader input = null;
        try {

            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);

            line = input.readLine();
            input.close();
            return line;

        } catch (IOException ex) {
            return null;

        } finally {
            if (input != null) {

                try {
                    input.close();
                } catch (IOException e) {
                    Logger.printError("Rifle", e);
                }
            }
        }
    }

    public static String getRomName() {

        try {
            // Any Throwable from the probe makes this return other instead.
            if (romName == null) {
                isRomType("");
            }

            return romName;
        } catch (Throwable ignored) {
        }

        return "other";
    }

    public static boolean isRomType(String rom) {
        // After the first probe the cached name answers every call. The comparison is
        // case-sensitive, so MIUI matches but miui does not.
        if (romName != null) {
            return romName.equals(rom);
        }

        romPropValue = getSystemProperty("ro.miui.ui.version.name");
        // TextUtils.isEmpty treats both null and an empty line as absent, so the next property is
        // tried.
        if (!TextUtils.isEmpty(romPropValue)) {
            romName = "MIUI";

        } else {

            romPropValue = getSystemProperty("ro.build.version.emui");
            if (!TextUtils.isEmpty(romPropValue)) {
                romName = "EMUI";
            } else {

                romPropValue = getSystemProperty("ro.build.version.opporom");
                if (!TextUtils.isEmpty(romPropValue)) {
                    romName = "OPPO";
                } else {

                    romPropValue = getSystemProperty("ro.vivo.os.version");
                    if (!TextUtils.isEmpty(romPropValue)) {
                        romName = "VIVO";
                    } else {

                        romPropValue = getSystemProperty("ro.smartisan.version");
                        if (!TextUtils.isEmpty(romPropValue)) {
                            romName = "SMARTISAN";
                        } else {

                            romPropValue = Build.DISPLAY;
                            if (romPropValue.toUpperCase().contains("FLYME")) {
                                romName = "FLYME";
                            } else {

                                // When nothing matched, romPropValue becomes unknown and the name
                                // is the manufacturer in upper case, e.g. SAMSUNG for samsung.
                                romPropValue = "unknown";
                                romName = Build.MANUFACTURER.toUpperCase();
                            }
                        }
                    }
                }
            }
        }

        return romName.equals(rom);
    }
}
