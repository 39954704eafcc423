/*
 * Holds layout resource identifiers as static int constants, one per named layout.
 */
package com.galravan.radar.core;

public final class R$layout {
    public static final int radar_layout_home = 2131558840;
    public static final int radar_layout_lag_detail = 2131558841;
    public static final int radar_layout_leak_detail = 2131558842;
    public static final int radar_layout_leak_list = 2131558843;
    public static final int radar_layout_leak_list_item = 2131558844;
    public static final int radar_layoutt_leak_trace_item = 2131558845;
}
