/*
 * Holds two integer resource identifiers as static int constants.
 */
package com.galravan.radar.core;

public final class R$integer {
    public static final int radar_tag_children = 2131427354;
    public static final int radar_tag_info = 2131427355;
}
