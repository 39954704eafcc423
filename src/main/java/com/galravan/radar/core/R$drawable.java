/*
 * Holds drawable resource IDs as static int constants, so code can refer to these images by name.
 */
package com.galravan.radar.core;

public final class R$drawable {
    public static final int cosmos_apm_icon = 2131231154;
    public static final int inner = 2131231577;
    public static final int radar_leak_detail_bg = 2131231769;
    public static final int radar_leak_trace_node_bg = 2131231770;
    public static final int radar_line_horizontal = 2131231771;
    public static final int radar_round = 2131231772;
    public static final int radar_while_round_btn = 2131231773;
    public static final int system = 2131231852;
}
