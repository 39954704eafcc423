/*
 * Null or empty hosts count as excluded, as do dotted four-number forms and anything with a colon
 * or a leading bracket.
 */
package com.mm.rifle.http;

import java.util.regex.Pattern;

/**
 * Hosts the referee does not resolve: literal addresses, which need no lookup.
 */
public final class HttpUtils {
    private static final Pattern IPV4 = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");

    private HttpUtils() {
    }

    public static boolean isExcludedHost(String host) {
        if (host == null || host.length() == 0) {
            return true;
        }
        return IPV4.matcher(host).matches() || host.indexOf(':') >= 0 || host.startsWith("[");
    }
}
