/*
 * Converts a map of single string resources to one string and back. Entries are name=value pairs
 * joined by ';', with each value URL-encoded so that ';', '=' and other reserved characters in the
 * text do not break the format.
 */
package com.tellavo.restring.struct;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * str的key为res name
 * 格式：resname=encodestr;resname=encodestr
 */
public class StringResourceSPSerialization implements Serializable<Text, String>, Deserializable<String, Text> {
    public static final String ENC = "UTF-8";


    @Nullable
    @Override
    public Map<String, Text> decode(final String src) {
        if (TextUtils.isEmpty(src))
            return null;

        Map<String, Text> ret = null;
        String[] splits = src.split(";");
        ret = new ConcurrentHashMap<>();

        for (String split : splits) {
            if (TextUtils.isEmpty(split))
                continue;
            // Exactly two parts are required, so an entry with no value, such as "name=", is
            // ignored.
            String[] tmp = split.split("=");
            if (tmp == null || tmp.length != 2)
                continue;
            String resName = tmp[0];
            String encodeValue = tmp[1];
            if (TextUtils.isEmpty(resName))
                continue;
            String value = null;
            try {
                // Example: "title=Hello+World" decodes to "Hello World".
                value = URLDecoder.decode(encodeValue, ENC);
                ret.put(resName, new Text(value));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    @Nullable
    @Override
    public String encode(final Map<String, Text> map) {
        if (map == null || map.isEmpty())
            return null;
        final StringBuilder sb = new StringBuilder();

        for (final Map.Entry<String, Text> e : map.entrySet()) {
            final String k = e.getKey();
            if (TextUtils.isEmpty(k))
                continue;
            final Text v = e.getValue();
            String str = v == null ? null : v.getValue();
            // Null and empty values are left out, which matches decode ignoring entries that have
            // no value.
            if (TextUtils.isEmpty(str))
                continue;
            // If encoding fails, the raw text is written instead.
            String encodedStr = str;
            try {
                encodedStr = URLEncoder.encode(str, ENC);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            if (TextUtils.isEmpty(encodedStr))
                continue;

            CommonUtils.appendFourStrings(sb, k, "=", encodedStr, ";");
        }
        // Removes the trailing ';'. A map whose entries were all skipped yields "".
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
