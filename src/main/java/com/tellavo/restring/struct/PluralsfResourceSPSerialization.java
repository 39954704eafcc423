/*
 * Converts a map of plural resources to one string and back. Entries are joined by ';', each as
 * name=part, where part is the URL-encoded list of quantity=value pairs joined by ','. Each value
 * is URL-encoded before the whole pair list is encoded again, so ',', '=' and ';' inside values do
 * not split entries. decode undoes the two layers in the opposite order. Names and quantity keys
 * are written unencoded.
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
 * key由Map转为string
 * 格式：resname=risonstr;resname=risonstr
 * 其中 risonstr 为URL编码后的 quantity=value,quantity=value
 */
public class PluralsfResourceSPSerialization implements Serializable<Plural, String>, Deserializable<String, Plural> {
    public static final String ENC = "UTF-8";
    @Nullable
    @Override
    public Map<String, Plural> decode(final String src) {
        // Empty or null input gives null; any other input gives a map, possibly empty.
        if(TextUtils.isEmpty(src))
            return null;

        Map<String, Plural> ret = null;
        String[] splits = src.split(";");
        ret = new ConcurrentHashMap<>();
        for (String split : splits) {
            // Each entry must split into exactly a name and one encoded part. The part holds no
            // raw '=' because it was URL-encoded.
            String[] tmp = split.split("=");
            if (tmp == null || tmp.length != 2)
                continue;
            String resName = tmp[0];
            if (TextUtils.isEmpty(resName))
                continue;
            String risonStr = tmp[1];
            Map<String, String> subMap = new ConcurrentHashMap<>();
            try {
                // Example: "files=one%3Da%252Cb" decodes here to "one=a%2Cb", which splits into
                // one and a%2Cb; the second decode below gives the value "a,b".
                risonStr = URLDecoder.decode(risonStr, ENC);
                if (risonStr != null){

                    final String[] risons = risonStr.split(",");
                    for (String s : risons) {
                        final String[] tmps = s.split("=");
                        if(tmps != null && tmps.length == 2) {
                            final String k = tmps[0];
                            final String v = URLDecoder.decode(tmps[1], ENC);
                            if(!TextUtils.isEmpty(k))
                                subMap.put(k, v);
                        }
                    }
                }

            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A resource is stored even if no pair was valid, giving a Plural with an empty map.
            ret.put(resName, new Plural(subMap));
        }
        return ret;
    }

    @Nullable
    @Override
    public String encode(final Map<String, Plural> map) {
        if(map == null || map.isEmpty())
            return null;
        final StringBuilder sb = new StringBuilder();
        for (final Map.Entry<String, Plural> e : map.entrySet()) {
            // Entries with an empty name, a null Plural or an empty quantity map are left out. If
            // every entry is left out, the result is "" rather than null.
            if(TextUtils.isEmpty(e.getKey()))
                continue;
            final Plural textEntity = e.getValue();
            if(textEntity == null)
                continue;
            final Map<String, String> resMap = textEntity.getValue();
            if(resMap == null || resMap.isEmpty())
                continue;
            final StringBuilder rison = new StringBuilder();
            for (final Map.Entry<String, String> sub : resMap.entrySet()) {
                final String k = sub.getKey();
                String v = sub.getValue();
                if(TextUtils.isEmpty(k))
                    continue;
                try {
                    // First layer: ',' and '=' inside the value become %2C and %3D.
                    v = URLEncoder.encode(v, ENC);
                } catch (UnsupportedEncodingException exception) {
                    exception.printStackTrace();
                    v = null;
                }
                CommonUtils.appendFourStrings(rison, sub.getKey(), "=", v, ",");
            }
            if(rison.length()>0)
                rison.deleteCharAt(rison.length() - 1);
            String risonStr = rison.toString();
            try {
                // Second layer: the whole pair list is encoded again, turning its joining ',' and
                // '=' into escapes so the outer ';' and '=' split cleanly.
                risonStr = URLEncoder.encode(risonStr, ENC);
            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
                risonStr = null;
            }

            CommonUtils.appendFourStrings(sb, e.getKey(), "=", risonStr, ";");
        }
        if(sb.length()>0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
