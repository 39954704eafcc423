package com.zenmerex.moxie.statistic.impl;

public final class R {

    public static final class layout {
        public static final int abc_action_bar_title_item = 2131558401;
        public static final int abc_action_bar_up_container = 2131558402;
        public static final int abc_action_menu_item_layout = 2131558403;
        public static final int abc_action_menu_layout = 2131558404;
        public static final int abc_action_mode_bar = 2131558405;
        public static final int abc_action_mode_close_item_material = 2131558406;
        public static final int abc_activity_chooser_view = 2131558407;
        public static final int abc_activity_chooser_view_list_item = 2131558408;
        public static final int abc_alert_dialog_button_bar_material = 2131558409;
        public static final int abc_alert_dialog_material = 2131558410;
        public static final int abc_alert_dialog_title_material = 2131558411;
        public static final int abc_cascading_menu_item_layout = 2131558412;
        public static final int abc_dialog_title_material = 2131558413;
        public static final int abc_expanded_menu_layout = 2131558414;
        public static final int abc_list_menu_item_checkbox = 2131558415;
        public static final int abc_list_menu_item_icon = 2131558416;
        public static final int abc_list_menu_item_layout = 2131558417;
        public static final int abc_list_menu_item_radio = 2131558418;
        public static final int abc_popup_menu_header_item_layout = 2131558419;
        public static final int abc_popup_menu_item_layout = 2131558420;
        public static final int abc_screen_content_include = 2131558421;
        public static final int abc_screen_simple = 2131558422;
        public static final int abc_screen_simple_overlay_action_mode = 2131558423;
        public static final int abc_screen_toolbar = 2131558424;
        public static final int abc_search_dropdown_item_icons_2line = 2131558425;
        public static final int abc_search_view = 2131558426;
        public static final int abc_select_dialog_material = 2131558427;
        public static final int abc_tooltip = 2131558428;
        public static final int custom_dialog = 2131558510;
        public static final int default_empty_recyclerview_holder = 2131558511;
        public static final int design_bottom_navigation_item = 2131558512;
        public static final int design_bottom_sheet_dialog = 2131558513;
        public static final int design_layout_snackbar = 2131558514;
        public static final int design_layout_snackbar_include = 2131558515;
        public static final int design_layout_tab_icon = 2131558516;
        public static final int design_layout_tab_text = 2131558517;
        public static final int design_menu_item_action_area = 2131558518;
        public static final int design_navigation_item = 2131558519;
        public static final int design_navigation_item_header = 2131558520;
        public static final int design_navigation_item_separator = 2131558521;
        public static final int design_navigation_item_subheader = 2131558522;
        public static final int design_navigation_menu = 2131558523;
        public static final int design_navigation_menu_item = 2131558524;
        public static final int design_text_input_end_icon = 2131558525;
        public static final int design_text_input_start_icon = 2131558526;
        public static final int dialog_loading = 2131558533;
        public static final int dialog_manual = 2131558534;
        public static final int item_common_empty_view = 2131558640;
        public static final int item_common_load_more = 2131558641;
        public static final int item_no_more = 2131558661;
        public static final int layout_empty_view_model = 2131558690;
        public static final int loadmore_layout_default = 2131558763;
        public static final int mtrl_alert_dialog = 2131558779;
        public static final int mtrl_alert_dialog_actions = 2131558780;
        public static final int mtrl_alert_dialog_title = 2131558781;
        public static final int mtrl_alert_select_dialog_item = 2131558782;
        public static final int mtrl_alert_select_dialog_multichoice = 2131558783;
        public static final int mtrl_alert_select_dialog_singlechoice = 2131558784;
        public static final int mtrl_layout_snackbar = 2131558795;
        public static final int mtrl_layout_snackbar_include = 2131558796;
        public static final int notification_action = 2131558808;
        public static final int notification_action_tombstone = 2131558809;
        public static final int notification_template_custom_big = 2131558810;
        public static final int notification_template_icon_group = 2131558811;
        public static final int notification_template_part_chronometer = 2131558812;
        public static final int notification_template_part_time = 2131558813;
        public static final int pop_album_directory_mask = 2131558825;
        public static final int select_dialog_item_material = 2131558846;
        public static final int select_dialog_multichoice_material = 2131558847;
        public static final int select_dialog_singlechoice_material = 2131558848;
        public static final int stub_empty_view = 2131558849;
        public static final int stub_empty_view2 = 2131558850;
        public static final int stub_network_error = 2131558853;
        public static final int support_simple_spinner_dropdown_item = 2131558859;
        public static final int test_action_chip = 2131558860;
        public static final int test_reflow_chipgroup = 2131558865;
        public static final int view_swipe_refresh_layout = 2131558892;
        public static final int view_toast = 2131558893;
    }

    public static final class plurals {
        public static final int buyer_show_like_count = 2131755008;
        public static final int card_detail_view_more_comment = 2131755009;
        public static final int clip_label_header_total = 2131755010;
        public static final int comment_list_more_subcomment = 2131755011;
        public static final int common_pass_time_hour = 2131755012;
        public static final int common_pass_time_minute = 2131755013;
        public static final int editor_dress_action_processing_waiting_second = 2131755014;
        public static final int editor_make_waiting_second = 2131755015;
        public static final int editor_premium_dress_action_processing_waiting_second = 2131755016;
        public static final int editor_premium_processing_waiting_second = 2131755017;
        public static final int editor_processing_waiting_second = 2131755018;
        public static final int editor_queue_waiting_second = 2131755019;
        public static final int home_clip_cell_collect = 2131755020;
        public static final int home_clip_cell_comment = 2131755021;
        public static final int home_clothes_show_count = 2131755022;
        public static final int home_template_cell_usage_count = 2131755023;
        public static final int profile_fans_number = 2131755025;
        public static final int profile_makeup_number = 2131755026;
        public static final int relationship_follower_count = 2131755027;
    }

    public static final class xml {
        public static final int network_security_config = 2132148225;
    }
}
