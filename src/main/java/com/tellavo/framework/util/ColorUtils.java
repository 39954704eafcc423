/*
 * Converts color text into Android color ints or "#" hex strings. It accepts comma-separated
 * decimal "r,g,b" (optionally with alpha) and "#"-prefixed strings handed to Color.parseColor.
 * Parse errors are swallowed: the int parsers return the caller's default and the string parser
 * returns "#ffffff".
 */
package com.tellavo.framework.util;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {

    public static int getIntColorByRGBString(String rgbString, int defaultColor) {
        if (TextUtils.isEmpty(rgbString)) {
            return defaultColor;
        }

        // Parts beyond the third are ignored.
        String[] color = rgbString.split(",");

        if (color.length < 3) {
            return defaultColor;
        }

        try {
            int red = Integer.parseInt(color[0]);
            int green = Integer.parseInt(color[1]);
            int blue = Integer.parseInt(color[2]);

            // Out-of-range components become 255 rather than being clamped, so "10,-3,20" gives
            // rgb(10,255,20).
            red = (red < 0 || red > 255) ? 255 : red;
            green = (green < 0 || green > 255) ? 255 : green;
            blue = (blue < 0 || blue > 255) ? 255 : blue;

            return Color.rgb(red, green, blue);
        } catch (Exception e) {
        }

        return defaultColor;

    }

    /**
     * Clamps to 0..255 and formats as two uppercase hex digits, so 10 gives "0A" and 300 gives
     * "FF".
     */
    public static String int2HexString(int input) {
        input = input < 0 ? 0 : input;
        input = input > 255 ? 255 : input;
        return String.format("%02X", input);
    }

    public static int parseAllColor(String rgbString, int defaultColor) {
        try {
            // If Color.parseColor rejects a "#" string, or rgbString is null, the exception is
            // swallowed and the comma parser gets a try; for null that yields the default.
            if (rgbString.contains("#"))
                return Color.parseColor(rgbString);
        } catch (Exception e) {
        }
        return parseColor(rgbString, defaultColor);
    }

    /**
     * 解析 "r,g,b" 或 "r,g,b,a" 格式的颜色，a 可为 0-255 的整数（1 视为 255）或 0-1 的小数
     */
    public static int parseColor(String rgbString, int defaultColor) {
        if (!TextUtils.isEmpty(rgbString)) {
            String[] rgb = rgbString.split(",");

            int[] rgbColor = new int[3];

            try {
                // Fewer than three parts throws ArrayIndexOutOfBoundsException, caught below, so
                // the default is returned; components are not range-checked here.
                rgbColor[0] = Integer.parseInt(rgb[0]);

                rgbColor[1] = Integer.parseInt(rgb[1]);


                rgbColor[2] = Integer.parseInt(rgb[2]);

                // Alpha is read only with exactly four parts; five or more parts give an opaque
                // color.
                if (rgb.length == 4) {
                    String f = rgb[3];
                    int i;
                    try {
                        i = Integer.parseInt(f);
                        // An integer 1 means fully opaque; other integers, including 0, are used
                        // as they are.
                        if (i == 1)
                            i = 255;
                    } catch (Exception e) {
                        // Fractional alpha is scaled and truncated, so "0.5" gives 127.
                        i = (int) (Float.parseFloat(f) * 255);
                    }

                    return Color.argb(i, rgbColor[0], rgbColor[1], rgbColor[2]);
                }

                return Color.rgb(rgbColor[0], rgbColor[1], rgbColor[2]);
            } catch (Exception e) {
            }

        }

        return defaultColor;
    }

    public static String parseColor(String rgbString) {
        // Any string containing "#" is returned unchanged, without validation.
        if (rgbString.contains("#")) return rgbString;
        if (!TextUtils.isEmpty(rgbString)) {
            String[] rgb = rgbString.split(",");

            int[] rgbColor = new int[3];

            try {
                rgbColor[0] = Integer.parseInt(rgb[0]);

                rgbColor[1] = Integer.parseInt(rgb[1]);


                rgbColor[2] = Integer.parseInt(rgb[2]);
                // Clamped components give "#RRGGBB", so "255,0,16" gives "#FF0010".
                return "#" + int2HexString(rgbColor[0]) + int2HexString(rgbColor[1]) + int2HexString(rgbColor[2]);
            } catch (Exception e) {
            }

        }

        // White is the result for empty or unparsable input.
        return "#ffffff";
    }
}
