/*
 * Holds view ID resource identifiers as static int constants, one per named view, for code that
 * looks views up by these names.
 */
package com.galravan.radar.core;

public final class R$id {
    public static final int bottom_tip = 2131361917;
    public static final int clear = 2131361968;
    public static final int content = 2131362007;
    public static final int content_layout = 2131362009;
    public static final int empty_tip = 2131362090;
    public static final int lag_detail_instr = 2131362364;
    public static final int lag_list = 2131362365;
    public static final int leak_list = 2131362370;
    public static final int line = 2131362385;
    public static final int list = 2131362390;
    public static final int list_view = 2131362393;
    public static final int more = 2131362482;
    public static final int page_name = 2131362551;
    public static final int prefix_layout = 2131362582;
    public static final int progressbar = 2131362595;
    public static final int round = 2131362660;
    public static final int time = 2131362867;
    public static final int tip = 2131362870;
    public static final int title = 2131362873;
    public static final int title_layout = 2131362878;
}
