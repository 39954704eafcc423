/*
 * An immutable host and port pair that compares by value and prints as host:port.
 */
package com.galravan.photon.push;

import android.text.TextUtils;

/**
 * A push access point: host and port.
 */
public final class ApAddress {

    public final String host;
    public final int port;

    public ApAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ApAddress)) {
            return false;
        }
        ApAddress other = (ApAddress) o;
        return port == other.port && TextUtils.equals(host, other.host);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: host "a" with port 80 gives 97 * 31 + 80 = 3087, and a null host
        // counts as 0.
        return (host == null ? 0 : host.hashCode()) * 31 + port;
    }

    @Override
    public String toString() {
        // This host:port text is the form DeviceInfo stores and parses back.
        return host + ":" + port;
    }
}
