/*
 * Converts a map of string-array resources to one string and back. Entries are joined by ';' as
 * name=items, with each item URL-encoded and the items joined by ',', so separators inside an item
 * cannot split it. decode returns null for empty input, and otherwise a ConcurrentHashMap whose
 * arrays are CopyOnWriteArrayLists.
 */
package com.tellavo.restring.struct;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * key由Map转为string
 * 格式：resname=strforidxs;resname=strforidxs
 * 其中 strforidxs=str1,str2,str2
 */
public class StringArrayResourceSPSerialization implements Serializable<StringArray, String>, Deserializable<String, StringArray> {
    public static final String ENC = "UTF-8";

    @Nullable
    @Override
    public Map<String, StringArray> decode(final String src) {
        if (TextUtils.isEmpty(src))
            return null;

        Map<String, StringArray> ret = null;
        String[] splits = src.split(";");

        ret = new ConcurrentHashMap<>();

        for (String split : splits) {
            if (TextUtils.isEmpty(split))
                continue;
            // Exactly one '=' is required. Items are URL-encoded, so only a '=' in the name breaks
            // this split.
            String[] tmp = split.split("=");
            if (tmp == null || tmp.length != 2)
                continue;
            String resName = tmp[0];
            if (TextUtils.isEmpty(resName))
                continue;
            String encodeStr = tmp[1];
            // An empty item list, as written for an array whose items were all empty, is skipped
            // entirely.
            if (TextUtils.isEmpty(encodeStr))
                continue;
            List<String> values = null;
            // Example: "days=a%2Cb,c" splits into a%2Cb and c, which decode to "a,b" and "c".
            String[] encodes = encodeStr.split(",");
            values = new CopyOnWriteArrayList<>();
            for (String str : encodes) {
                try {
                    values.add(URLDecoder.decode(str, ENC));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            ret.put(resName, new StringArray(values));
        }

        return ret;
    }

    @Nullable
    @Override
    public String encode(final Map<String, StringArray> map) {
        if (map == null || map.isEmpty())
            return null;
        final StringBuilder sb = new StringBuilder();

        for (final Map.Entry<String, StringArray> e : map.entrySet()) {
            final String k = e.getKey();
            if (TextUtils.isEmpty(k))
                continue;
            final StringArray v = e.getValue();
            if (v == null) continue;
            final List<String> values = v.getValue();
            if (values == null || values.isEmpty())
                continue;
            StringBuilder valuesStrBuilder = new StringBuilder();
            for (String str : values) {
                String encodedStr = null;
                try {
                    encodedStr = URLEncoder.encode(str, ENC);

                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // Empty items encode to "" and are dropped, so ["a","","b"] is written as a,b.
                if (TextUtils.isEmpty(encodedStr))
                    continue;
                valuesStrBuilder.append(encodedStr);
                valuesStrBuilder.append(",");
            }
            if (valuesStrBuilder.length() > 0) {
                valuesStrBuilder.deleteCharAt(valuesStrBuilder.length() - 1);
            }

            // The name is written even when all its items were dropped, leaving "name=" with
            // nothing after it.
            sb.append(k);
            sb.append("=");
            sb.append(valuesStrBuilder.toString());
            sb.append(";");

        }
        // Removes the trailing ';'. A map whose entries were all skipped yields "" rather than
        // null.
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
