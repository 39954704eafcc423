/*
 * Holds the string resource identifier for app_name.
 */
package com.galravan.radar.core;

public final class R$string {
    public static final int app_name = 2131886162;
}
