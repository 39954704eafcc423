package com.zenmerex.moxie.payment;

public final class R {
  public static final class string {
    public static final int abc_action_bar_home_description = 0x7f12000a;

    public static final int abc_action_bar_up_description = 0x7f12000b;

    public static final int abc_action_menu_overflow_description = 0x7f12000c;

    public static final int abc_action_mode_done = 0x7f12000d;

    public static final int abc_activity_chooser_view_see_all = 0x7f12000e;

    public static final int abc_activitychooserview_choose_application = 0x7f12000f;

    public static final int abc_capital_off = 0x7f120010;

    public static final int abc_capital_on = 0x7f120011;

    public static final int abc_menu_alt_shortcut_label = 0x7f120012;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f120013;

    public static final int abc_menu_delete_shortcut_label = 0x7f120014;

    public static final int abc_menu_enter_shortcut_label = 0x7f120015;

    public static final int abc_menu_function_shortcut_label = 0x7f120016;

    public static final int abc_menu_meta_shortcut_label = 0x7f120017;

    public static final int abc_menu_shift_shortcut_label = 0x7f120018;

    public static final int abc_menu_space_shortcut_label = 0x7f120019;

    public static final int abc_menu_sym_shortcut_label = 0x7f12001a;

    public static final int abc_prepend_shortcut_label = 0x7f12001b;

    public static final int abc_search_hint = 0x7f12001c;

    public static final int abc_searchview_description_clear = 0x7f12001d;

    public static final int abc_searchview_description_query = 0x7f12001e;

    public static final int abc_searchview_description_search = 0x7f12001f;

    public static final int abc_searchview_description_submit = 0x7f120020;

    public static final int abc_searchview_description_voice = 0x7f120021;

    public static final int abc_shareactionprovider_share_with = 0x7f120022;

    public static final int abc_shareactionprovider_share_with_application = 0x7f120023;

    public static final int abc_toolbar_collapse_description = 0x7f120024;

    public static final int add_makeup_video_close = 0x7f120026;

    public static final int add_makeup_video_jump = 0x7f120027;

    public static final int android_device_not_support = 0x7f120028;

    public static final int android_device_not_support_front_camera = 0x7f120029;

    public static final int android_gallery_all_image = 0x7f12002a;

    public static final int android_no_comment = 0x7f12002b;

    public static final int android_permission_camera_des = 0x7f12002c;

    public static final int android_permission_camera_explanation = 0x7f12002d;

    public static final int android_permission_cancel = 0x7f12002e;

    public static final int android_permission_canceled_by_un_support_rom = 0x7f12002f;

    public static final int android_permission_canceled_by_user = 0x7f120030;

    public static final int android_permission_gallery_state_des = 0x7f120031;

    public static final int android_permission_gallery_storage_explanation = 0x7f120032;

    public static final int android_permission_global_go_to_setting = 0x7f120033;

    public static final int android_permission_goto_setting = 0x7f120034;

    public static final int android_permission_keep_going = 0x7f120035;

    public static final int android_permission_last_request_not_finished = 0x7f120036;

    public static final int android_permission_open = 0x7f120037;

    public static final int android_permission_phone_state_des = 0x7f120038;

    public static final int android_permission_request_empty = 0x7f120039;

    public static final int android_permission_request_failed = 0x7f12003a;

    public static final int android_permission_request_title = 0x7f12003b;

    public static final int android_permission_request_title_default = 0x7f12003c;

    public static final int android_permission_rps_verify_des = 0x7f12003d;

    public static final int android_permission_rps_verify_explanation = 0x7f12003e;

    public static final int android_permission_storage_des = 0x7f12003f;

    public static final int android_permission_storage_explanation = 0x7f120040;

    public static final int android_permission_text_confirm = 0x7f120041;

    public static final int android_permission_upgrade_storage_explanation = 0x7f120042;

    public static final int android_premium_oversea_error = 0x7f120043;

    public static final int android_premium_oversea_feature_not_supported = 0x7f120044;

    public static final int android_premium_oversea_google_billing_unavailable = 0x7f120045;

    public static final int android_premium_oversea_item_already_owned = 0x7f120046;

    public static final int android_premium_oversea_item_not_owned = 0x7f120047;

    public static final int android_premium_oversea_item_unavailable = 0x7f120048;

    public static final int android_premium_oversea_product_not_found = 0x7f120049;

    public static final int android_premium_oversea_restore_failed = 0x7f12004a;

    public static final int android_premium_oversea_restore_no_need = 0x7f12004b;

    public static final int android_premium_oversea_restore_success = 0x7f12004c;

    public static final int android_premium_oversea_service_disconnected = 0x7f12004d;

    public static final int android_premium_oversea_service_timeout = 0x7f12004e;

    public static final int android_premium_oversea_service_unavailable = 0x7f12004f;

    public static final int android_premium_oversea_user_canceled = 0x7f120050;

    public static final int android_take_photo_error = 0x7f120051;

    public static final int app_name = 0x7f120052;

    public static final int appbar_scrolling_view_behavior = 0x7f120053;

    public static final int bottom_sheet_behavior = 0x7f120054;

    public static final int buyer_show_clothes_title = 0x7f120056;

    public static final int buyer_show_detail_comments = 0x7f120057;

    public static final int buyer_show_detail_like = 0x7f120058;

    public static final int buyer_show_like_count_more_than_1k = 0x7f120059;

    public static final int buyer_show_list_hot = 0x7f12005a;

    public static final int buyer_show_list_latest = 0x7f12005b;

    public static final int buyer_show_logo_desc = 0x7f12005c;

    public static final int buyer_show_logo_desc_clothes = 0x7f12005d;

    public static final int buyer_show_logo_desc_makeup = 0x7f12005e;

    public static final int buyer_show_makeup_title = 0x7f12005f;

    public static final int buyer_show_publish_need_choose_clothes_pic = 0x7f120060;

    public static final int buyer_show_publish_need_choose_makeup_pic = 0x7f120061;

    public static final int buyer_show_publish_no_photo_error = 0x7f120062;

    public static final int buyer_show_view_clip_clothes = 0x7f120063;

    public static final int buyer_show_view_clip_makeup = 0x7f120064;

    public static final int camera_beauty = 0x7f120065;

    public static final int camera_confirm_tip = 0x7f120066;

    public static final int camera_face_adjustment = 0x7f120067;

    public static final int camera_gallery_makeup = 0x7f120068;

    public static final int camera_no_access_detail = 0x7f120069;

    public static final int camera_no_access_title = 0x7f12006a;

    public static final int camera_open_error = 0x7f12006b;

    public static final int camera_skin_adjustment = 0x7f12006c;

    public static final int camera_try_makeup_tip = 0x7f12006d;

    public static final int card_detail_buyer_show_post = 0x7f12006e;

    public static final int card_detail_comment_list_title = 0x7f12006f;

    public static final int card_detail_comments = 0x7f120070;

    public static final int card_detail_comments_all = 0x7f120071;

    public static final int card_detail_creation_date = 0x7f120072;

    public static final int card_detail_description_view_more = 0x7f120073;

    public static final int card_detail_favorite = 0x7f120074;

    public static final int card_detail_favorite_success = 0x7f120075;

    public static final int card_detail_follower_count = 0x7f120076;

    public static final int card_detail_hot_comments_title = 0x7f120077;

    public static final int card_detail_load_failure = 0x7f120078;

    public static final int card_detail_more_buyer_show_title = 0x7f120079;

    public static final int card_detail_no_clothes_buyer_show = 0x7f12007a;

    public static final int card_detail_no_comments = 0x7f12007b;

    public static final int card_detail_no_makeup_buyer_show = 0x7f12007c;

    public static final int card_detail_original_tag = 0x7f12007d;

    public static final int card_detail_post_comment = 0x7f12007e;

    public static final int card_detail_publish_time = 0x7f12007f;

    public static final int card_detail_recommendation = 0x7f120080;

    public static final int card_detail_recommendation_clothes = 0x7f120081;

    public static final int card_detail_remove_favorite_success = 0x7f120082;

    public static final int card_detail_share = 0x7f120083;

    public static final int card_detail_support_role_clothes = 0x7f120084;

    public static final int card_detail_take_photo_and_try_makeup = 0x7f120085;

    public static final int card_detail_try_clothes = 0x7f120086;

    public static final int card_detail_try_clothes_with_role = 0x7f120087;

    public static final int card_detail_try_makeup = 0x7f120088;

    public static final int card_detail_try_makeup_and_clothes = 0x7f120089;

    public static final int card_detail_try_makeup_from_library = 0x7f12008a;

    public static final int card_detail_use_count = 0x7f12008b;

    public static final int card_detail_use_people = 0x7f12008c;

    public static final int card_detail_view_more_than_1k_comment = 0x7f12008d;

    public static final int character_counter_content_description = 0x7f12008e;

    public static final int character_counter_overflowed_content_description = 0x7f12008f;

    public static final int character_counter_pattern = 0x7f120090;

    public static final int check_shared_content = 0x7f120091;

    public static final int chip_text = 0x7f120092;

    public static final int clear_text_end_icon_content_description = 0x7f120093;

    public static final int clip_label_header_total_more_than_1k = 0x7f120094;

    public static final int clothes_screenshot_alert_confirm = 0x7f120095;

    public static final int clothes_screenshot_alert_content = 0x7f120096;

    public static final int clothes_screenshot_alert_title = 0x7f120097;

    public static final int comment_clip_author = 0x7f120098;

    public static final int comment_list_comment_reply_prefix = 0x7f120099;

    public static final int comment_list_me = 0x7f12009a;

    public static final int comment_list_more_subcomment_more_than_1k = 0x7f12009b;

    public static final int comment_list_new_comment = 0x7f12009c;

    public static final int comment_list_title = 0x7f12009d;

    public static final int comment_publish_buyer_show_placeholder = 0x7f12009e;

    public static final int comment_publish_buyer_show_send_action_title = 0x7f12009f;

    public static final int comment_publish_placeholder = 0x7f1200a0;

    public static final int comment_publish_reply_title = 0x7f1200a1;

    public static final int comment_publish_send_action_title = 0x7f1200a2;

    public static final int comment_publish_title = 0x7f1200a3;

    public static final int comment_published_toast = 0x7f1200a4;

    public static final int comment_text_placeholder = 0x7f1200a6;

    public static final int common_all = 0x7f1200a7;

    public static final int common_cancel = 0x7f1200a8;

    public static final int common_close = 0x7f1200aa;

    public static final int common_confirm = 0x7f1200ab;

    public static final int common_confirm_delete = 0x7f1200ac;

    public static final int common_confirm_delete_no_question_mark = 0x7f1200ad;

    public static final int common_delete = 0x7f1200ae;

    public static final int common_delete_success = 0x7f1200af;

    public static final int common_done = 0x7f1200b0;

    public static final int common_edit = 0x7f1200b1;

    public static final int common_error_need_login = 0x7f1200b2;

    public static final int common_file_not_exist = 0x7f1200b3;

    public static final int common_no_more_data = 0x7f1200b4;

    public static final int common_numeric_unit_10k = 0x7f1200b5;

    public static final int common_numeric_unit_k = 0x7f1200b6;

    public static final int common_ok = 0x7f1200b7;

    public static final int common_page_empty = 0x7f1200b8;

    public static final int common_page_network_error = 0x7f1200b9;

    public static final int common_reload = 0x7f1200ba;

    public static final int common_report = 0x7f1200bb;

    public static final int common_undo = 0x7f1200bd;

    public static final int decode_image_failed = 0x7f1200c5;

    public static final int domestic_login_prepare_login_btn_prefix = 0x7f1200cd;

    public static final int domestic_login_prepare_login_btn_suffix = 0x7f1200ce;

    public static final int domestic_login_prepare_register_btn = 0x7f1200cf;

    public static final int dress_action_detail_buy_vip = 0x7f1200d1;

    public static final int dress_action_detail_make_for_trial = 0x7f1200d2;

    public static final int dress_action_detail_make_now = 0x7f1200d3;

    public static final int edit_save_pic = 0x7f1200d4;

    public static final int edit_user_avatar = 0x7f1200d5;

    public static final int edit_userinfo = 0x7f1200d6;

    public static final int editor_2d_role_panel_title = 0x7f1200d8;

    public static final int editor_3d_role_panel_title = 0x7f1200da;

    public static final int editor_adjust_dress_action = 0x7f1200de;

    public static final int editor_adjust_eye = 0x7f1200df;

    public static final int editor_adjust_eyebrow = 0x7f1200e0;

    public static final int editor_adjust_eyelid = 0x7f1200e1;

    public static final int editor_adjust_headdress = 0x7f1200e2;

    public static final int editor_adjust_lipstick = 0x7f1200e3;

    public static final int editor_adjust_makeup = 0x7f1200e4;

    public static final int editor_adjust_makeup_percent = 0x7f1200e5;

    public static final int editor_adjust_skin_color = 0x7f1200e6;

    public static final int editor_adjust_skin_smoothing = 0x7f1200e7;

    public static final int editor_adjust_skin_smoothing_2 = 0x7f1200e8;

    public static final int editor_adjust_thin_face = 0x7f1200e9;

    public static final int editor_all_clothes = 0x7f1200ea;

    public static final int editor_auto_beauty_title = 0x7f1200eb;

    public static final int editor_background_module = 0x7f1200ec;

    public static final int editor_background_style_blur = 0x7f1200ed;

    public static final int editor_background_style_halftone = 0x7f1200ee;

    public static final int editor_background_style_hexagonal_bokeh = 0x7f1200ef;

    public static final int editor_background_style_mosaic = 0x7f1200f0;

    public static final int editor_background_style_motion = 0x7f1200f1;

    public static final int editor_background_style_none = 0x7f1200f2;

    public static final int editor_background_style_triangle = 0x7f1200f3;

    public static final int editor_background_style_zoom = 0x7f1200f4;

    public static final int editor_big_eye_module = 0x7f1200f5;

    public static final int editor_blur_no_depth_data = 0x7f1200f6;

    public static final int editor_brightness_module = 0x7f1200f7;

    public static final int editor_buyershow_posted = 0x7f1200f8;

    public static final int editor_category_favorite = 0x7f1200f9;

    public static final int editor_category_list = 0x7f1200fa;

    public static final int editor_category_local = 0x7f1200fb;

    public static final int editor_category_recommend = 0x7f1200fc;

    public static final int editor_cloth_clear = 0x7f1200ff;

    public static final int editor_cloth_queue_premium_title = 0x7f120100;

    public static final int editor_clothes_clip_default_info = 0x7f120101;

    public static final int editor_clothes_module = 0x7f120102;

    public static final int editor_clothes_queue_title = 0x7f120103;

    public static final int editor_common_resource_fetch_error = 0x7f120104;

    public static final int editor_crop_aspect_ratio_original = 0x7f120105;

    public static final int editor_crop_module = 0x7f120106;

    public static final int editor_crop_original_aspect_ratio = 0x7f120107;

    public static final int editor_crop_revert = 0x7f120108;

    public static final int editor_crop_square = 0x7f120109;

    public static final int editor_delete_role = 0x7f12010a;

    public static final int editor_done_action_title = 0x7f12010b;

    public static final int editor_dress_action_back_to_img = 0x7f12010c;

    public static final int editor_dress_action_none = 0x7f12010d;

    public static final int editor_dressing_room_in_use = 0x7f12010e;

    public static final int editor_edit_action_title = 0x7f12010f;

    public static final int editor_error_no_gallery_access = 0x7f120110;

    public static final int editor_eye_area_amount = 0x7f120111;

    public static final int editor_eyebrow_auto = 0x7f120112;

    public static final int editor_eyebrow_none = 0x7f120113;

    public static final int editor_face_illumination_module = 0x7f120114;

    public static final int editor_face_not_detected_error = 0x7f120115;

    public static final int editor_film_grain_module = 0x7f120116;

    public static final int editor_filter_amber = 0x7f120117;

    public static final int editor_filter_autumn = 0x7f120118;

    public static final int editor_filter_bird = 0x7f120119;

    public static final int editor_filter_boat = 0x7f12011a;

    public static final int editor_filter_field = 0x7f12011b;

    public static final int editor_filter_kali = 0x7f12011c;

    public static final int editor_filter_original = 0x7f12011d;

    public static final int editor_filter_peach = 0x7f12011e;

    public static final int editor_filter_reflection = 0x7f12011f;

    public static final int editor_filter_rome = 0x7f120120;

    public static final int editor_filter_rosin = 0x7f120121;

    public static final int editor_filter_shadow = 0x7f120122;

    public static final int editor_filter_spring = 0x7f120123;

    public static final int editor_filter_sun = 0x7f120124;

    public static final int editor_filter_tea = 0x7f120125;

    public static final int editor_filter_wood = 0x7f120126;

    public static final int editor_filters_module = 0x7f120127;

    public static final int editor_fitting_room_in_use = 0x7f120128;

    public static final int editor_get_makeup_reference_matrix_error = 0x7f120129;

    public static final int editor_get_more_make_capacity = 0x7f12012a;

    public static final int editor_go_watch_ad = 0x7f12012b;

    public static final int editor_highlights_module = 0x7f12012c;

    public static final int editor_image_creating = 0x7f12012d;

    public static final int editor_image_data_error = 0x7f12012e;

    public static final int editor_liquify_module = 0x7f120130;

    public static final int editor_liquify_radius = 0x7f120131;

    public static final int editor_loading_video_finished_notification = 0x7f120132;

    public static final int editor_local_makeup_mix_failed = 0x7f120133;

    public static final int editor_local_makeup_publish = 0x7f120134;

    public static final int editor_make_count_overflow = 0x7f120135;

    public static final int editor_make_error_code_tip = 0x7f120136;

    public static final int editor_makeup_add = 0x7f120137;

    public static final int editor_makeup_clear = 0x7f120138;

    public static final int editor_makeup_clip_default_info = 0x7f12013a;

    public static final int editor_makeup_color_slider_title = 0x7f12013b;

    public static final int editor_makeup_lipstick_slider_title = 0x7f12013d;

    public static final int editor_makeup_makeup_slider_title = 0x7f12013f;

    public static final int editor_makeup_mix_color = 0x7f120140;

    public static final int editor_makeup_mix_color_original = 0x7f120141;

    public static final int editor_makeup_mix_color_reference = 0x7f120142;

    public static final int editor_makeup_mix_makeup = 0x7f120143;

    public static final int editor_makeup_mix_makeup_dense = 0x7f120144;

    public static final int editor_makeup_mix_makeup_natural = 0x7f120145;

    public static final int editor_makeup_module = 0x7f120146;

    public static final int editor_menu_2d_role = 0x7f120147;

    public static final int editor_menu_3d_role = 0x7f120148;

    public static final int editor_menu_action = 0x7f120149;

    public static final int editor_menu_effect = 0x7f12014a;

    public static final int editor_menu_hair_color = 0x7f12014b;

    public static final int editor_menu_try_cloth_with_gallery = 0x7f12014d;

    public static final int editor_menu_try_clothes = 0x7f12014e;

    public static final int editor_module_beauty_face = 0x7f12014f;

    public static final int editor_module_hair = 0x7f120150;

    public static final int editor_module_image = 0x7f120151;

    public static final int editor_module_not_available = 0x7f120152;

    public static final int editor_module_not_available_with_dress_action = 0x7f120153;

    public static final int editor_more_modules = 0x7f120154;

    public static final int editor_nasolabial_folds = 0x7f120184;

    public static final int editor_network_makeup = 0x7f120185;

    public static final int editor_nose_ridge_width = 0x7f120186;

    public static final int editor_original_effect = 0x7f120187;

    public static final int editor_panel_create_2d_role = 0x7f120188;

    public static final int editor_panel_create_3d_role = 0x7f120189;

    public static final int editor_post_clothes_show = 0x7f12018c;

    public static final int editor_post_makeup_show = 0x7f12018d;

    public static final int editor_premium_action_title = 0x7f12018e;

    public static final int editor_queue_cancel_waiting = 0x7f12018f;

    public static final int editor_queue_premium_service = 0x7f120190;

    public static final int editor_queue_premium_title = 0x7f120191;

    public static final int editor_queue_premium_waiting = 0x7f120192;

    public static final int editor_queue_title = 0x7f120193;

    public static final int editor_queue_title_v2 = 0x7f120194;

    public static final int editor_recorder_loading_vip_service = 0x7f120195;

    public static final int editor_remake_highdef_photo = 0x7f120196;

    public static final int editor_remove_app_ad = 0x7f120197;

    public static final int editor_sample_cloth_result_2d = 0x7f120198;

    public static final int editor_sample_cloth_result_3d = 0x7f120199;

    public static final int editor_save_action_title = 0x7f12019a;

    public static final int editor_save_btn = 0x7f12019b;

    public static final int editor_save_panel_share_action_title = 0x7f12019c;

    public static final int editor_save_panel_share_info = 0x7f12019d;

    public static final int editor_save_panel_view_more_buyer_show = 0x7f12019e;

    public static final int editor_saved = 0x7f12019f;

    public static final int editor_saved_toast = 0x7f1201a0;

    public static final int editor_shadows_module = 0x7f1201a1;

    public static final int editor_skin_smoothing_module = 0x7f1201a7;

    public static final int editor_switch_person = 0x7f1201a8;

    public static final int editor_switch_person_action = 0x7f1201a9;

    public static final int editor_switch_person_warning = 0x7f1201aa;

    public static final int editor_task_checking = 0x7f1201ab;

    public static final int editor_task_creating = 0x7f1201ac;

    public static final int editor_task_failure_back_btn = 0x7f1201ad;

    public static final int editor_task_failure_confirm_btn = 0x7f1201ae;

    public static final int editor_task_failure_remake_btn = 0x7f1201af;

    public static final int editor_task_failure_reselect_btn = 0x7f1201b0;

    public static final int editor_template = 0x7f1201b1;

    public static final int editor_template_astronaut = 0x7f1201b2;

    public static final int editor_template_beauty_girl = 0x7f1201b3;

    public static final int editor_template_bird = 0x7f1201b4;

    public static final int editor_template_butterfly = 0x7f1201b5;

    public static final int editor_template_california = 0x7f1201b6;

    public static final int editor_template_cd = 0x7f1201b7;

    public static final int editor_template_chocolate = 0x7f1201b8;

    public static final int editor_template_chrysanthemum = 0x7f1201b9;

    public static final int editor_template_cinnabar = 0x7f1201ba;

    public static final int editor_template_composition_1 = 0x7f1201bb;

    public static final int editor_template_composition_2 = 0x7f1201bc;

    public static final int editor_template_constrast = 0x7f1201bd;

    public static final int editor_template_four_squares = 0x7f1201be;

    public static final int editor_template_fuji_mount = 0x7f1201bf;

    public static final int editor_template_girl = 0x7f1201c0;

    public static final int editor_template_girl_diary = 0x7f1201c1;

    public static final int editor_template_graduation = 0x7f1201c2;

    public static final int editor_template_graffiti_1 = 0x7f1201c3;

    public static final int editor_template_graffiti_2 = 0x7f1201c4;

    public static final int editor_template_graffiti_3 = 0x7f1201c5;

    public static final int editor_template_graffiti_4 = 0x7f1201c6;

    public static final int editor_template_graffiti_5 = 0x7f1201c7;

    public static final int editor_template_halloween_1 = 0x7f1201c8;

    public static final int editor_template_halloween_2 = 0x7f1201c9;

    public static final int editor_template_hello_kitty = 0x7f1201ca;

    public static final int editor_template_ice_cream = 0x7f1201cb;

    public static final int editor_template_kimono = 0x7f1201cc;

    public static final int editor_template_klein = 0x7f1201cd;

    public static final int editor_template_mirror = 0x7f1201ce;

    public static final int editor_template_none = 0x7f1201cf;

    public static final int editor_template_original = 0x7f1201d0;

    public static final int editor_template_palace = 0x7f1201d1;

    public static final int editor_template_paper = 0x7f1201d2;

    public static final int editor_template_pink = 0x7f1201d3;

    public static final int editor_template_playground = 0x7f1201d4;

    public static final int editor_template_polaroid_1 = 0x7f1201d5;

    public static final int editor_template_poster_1 = 0x7f1201d6;

    public static final int editor_template_poster_2 = 0x7f1201d7;

    public static final int editor_template_powder = 0x7f1201d8;

    public static final int editor_template_princess_room = 0x7f1201d9;

    public static final int editor_template_rabbit = 0x7f1201da;

    public static final int editor_template_share_today_1 = 0x7f1201db;

    public static final int editor_template_share_today_2 = 0x7f1201dc;

    public static final int editor_template_text = 0x7f1201dd;

    public static final int editor_template_use_image_color = 0x7f1201de;

    public static final int editor_template_video = 0x7f1201df;

    public static final int editor_template_video_1 = 0x7f1201e0;

    public static final int editor_template_video_2 = 0x7f1201e1;

    public static final int editor_thin_face_module = 0x7f1201e2;

    public static final int editor_toast_unselect_makeup = 0x7f1201e3;

    public static final int editor_toast_unselect_square = 0x7f1201e4;

    public static final int editor_upload_image_unknown_error = 0x7f1201e5;

    public static final int editor_use_self_eyelid = 0x7f1201e6;

    public static final int editor_use_target_headress = 0x7f1201e7;

    public static final int editor_use_target_makeup_eyebrow = 0x7f1201e8;

    public static final int editor_use_target_makeup_eyelid = 0x7f1201e9;

    public static final int editor_watermark_1 = 0x7f1201ea;

    public static final int editor_watermark_2 = 0x7f1201eb;

    public static final int editor_watermark_3 = 0x7f1201ec;

    public static final int editor_watermark_module = 0x7f1201ed;

    public static final int editor_watermark_none = 0x7f1201ee;

    public static final int editor_watermark_style_none = 0x7f1201ef;

    public static final int err_no_internet = 0x7f1201f0;

    public static final int err_no_sku = 0x7f1201f1;

    public static final int err_service_disconnected = 0x7f1201f2;

    public static final int err_subscription_not_supported = 0x7f1201f3;

    public static final int eula_alert_content = 0x7f1201f5;

    public static final int eula_alert_title = 0x7f1201f6;

    public static final int eula_confirm_action = 0x7f1201f7;

    public static final int eula_refuse_action = 0x7f1201f8;

    public static final int eula_refuse_toast = 0x7f1201f9;

    public static final int fab_transformation_scrim_behavior = 0x7f1201fb;

    public static final int fab_transformation_sheet_behavior = 0x7f1201fc;

    public static final int face_verify_confirm = 0x7f1201fd;

    public static final int face_verify_notice = 0x7f1201fe;

    public static final int face_verify_notice_info = 0x7f1201ff;

    public static final int gallery_add_makeup_description = 0x7f120207;

    public static final int gallery_already_added_makeup = 0x7f120208;

    public static final int gallery_choose_makeup = 0x7f120209;

    public static final int gallery_choose_makeup_from_album_tab_title = 0x7f12020a;

    public static final int gallery_choose_makeup_from_album_title = 0x7f12020b;

    public static final int gallery_choose_makeup_tip = 0x7f12020c;

    public static final int gallery_choose_makeup_tip_title = 0x7f12020d;

    public static final int gallery_clear = 0x7f12020e;

    public static final int gallery_cloud_download_confirm = 0x7f12020f;

    public static final int gallery_cloud_download_confirm_download = 0x7f120210;

    public static final int gallery_cloud_download_pending = 0x7f120211;

    public static final int gallery_cloud_downloading = 0x7f120212;

    public static final int gallery_default_title = 0x7f120213;

    public static final int gallery_extracting_makeup = 0x7f120215;

    public static final int gallery_face_verified = 0x7f120216;

    public static final int gallery_filter_size_too_small = 0x7f120217;

    public static final int gallery_image_search_search_bar_placeholder = 0x7f12021a;

    public static final int gallery_image_search_tab_title = 0x7f12021b;

    public static final int gallery_image_search_title = 0x7f12021c;

    public static final int gallery_make_cloth_instruction = 0x7f12021d;

    public static final int gallery_no_access_detail = 0x7f12021e;

    public static final int gallery_no_access_title = 0x7f12021f;

    public static final int gallery_photos_title = 0x7f120222;

    public static final int gallery_recent_makeups_tab_title = 0x7f120223;

    public static final int gallery_recent_makeups_title = 0x7f120224;

    public static final int gallery_recently_used_title = 0x7f120225;

    public static final int gallery_select_try_cloth_pic = 0x7f120226;

    public static final int gallery_select_try_makeup_pic = 0x7f120227;

    public static final int gallery_take_picture = 0x7f120228;

    public static final int gallery_watch_video = 0x7f12022b;

    public static final int goto_error = 0x7f12022c;

    public static final int hide_bottom_view_on_scroll_behavior = 0x7f120230;

    public static final int home_bottom_btn_clothes = 0x7f12024b;

    public static final int home_bottom_btn_makeup = 0x7f12024c;

    public static final int home_choose_makeup = 0x7f12024d;

    public static final int home_choose_makeup_desc = 0x7f12024e;

    public static final int home_choose_photo = 0x7f12024f;

    public static final int home_choose_photo_desc = 0x7f120250;

    public static final int home_clip_cell_collect_more_than_1k = 0x7f120251;

    public static final int home_clip_cell_comment_more_than_1k = 0x7f120252;

    public static final int home_clip_cell_count_seperator = 0x7f120253;

    public static final int home_clip_cell_local_res_desc = 0x7f120254;

    public static final int home_clip_cell_try_clothes_btn = 0x7f120255;

    public static final int home_clip_cell_try_makeup_btn = 0x7f120256;

    public static final int home_clothes_show_count_more_than_1k = 0x7f120257;

    public static final int home_list_card_try_cloth = 0x7f120258;

    public static final int home_makeup_list_header_left_upper_label_tittle = 0x7f120259;

    public static final int home_makeup_list_header_right_label_tittle = 0x7f12025a;

    public static final int home_page_top_desc = 0x7f12025b;

    public static final int home_plus_btn_clothes = 0x7f12025c;

    public static final int home_plus_btn_makeup = 0x7f12025d;

    public static final int home_search_placeholder = 0x7f12025e;

    public static final int home_template_cell_usage_count_more_than_1k = 0x7f12025f;

    public static final int home_title = 0x7f120260;

    public static final int icon_content_description = 0x7f120262;

    public static final int identify_shared_content = 0x7f120263;

    public static final int image_edit_clean_makeup = 0x7f120264;

    public static final int image_edit_continue_make = 0x7f120265;

    public static final int image_edit_filter_adjust = 0x7f120266;

    public static final int image_edit_replace_cloth_verify = 0x7f120267;

    public static final int image_edit_save = 0x7f120268;

    public static final int image_edit_save_high_quality_image = 0x7f120269;

    public static final int image_edit_save_remove_watermark = 0x7f12026a;

    public static final int image_edit_save_vs = 0x7f12026b;

    public static final int image_edit_share_alert_title = 0x7f12026c;

    public static final int image_edit_share_btn_qq_session = 0x7f12026d;

    public static final int image_edit_share_btn_wx_session = 0x7f12026e;

    public static final int image_edit_share_btn_wx_timeline = 0x7f12026f;

    public static final int image_edit_share_desc_qq = 0x7f120270;

    public static final int image_edit_share_desc_wx = 0x7f120271;

    public static final int image_search_copyright_protected = 0x7f120272;

    public static final int image_search_detail_title = 0x7f120273;

    public static final int image_search_empty_result = 0x7f120274;

    public static final int image_search_extract_makeup = 0x7f120275;

    public static final int image_search_history = 0x7f120276;

    public static final int image_search_hot = 0x7f120277;

    public static final int image_search_hot_cloth = 0x7f120278;

    public static final int image_search_image_load_failed = 0x7f120279;

    public static final int image_search_title = 0x7f12027a;

    public static final int image_search_use_makeup = 0x7f12027b;

    public static final int loadmore_error_load_failed = 0x7f12027d;

    public static final int loadmore_str_load_more = 0x7f12027e;

    public static final int loadmore_str_load_no_more = 0x7f12027f;

    public static final int loadmore_str_loading = 0x7f120280;

    public static final int local_makeup_added_note = 0x7f120281;

    public static final int local_makeup_editor_more_action_page_title = 0x7f120282;

    public static final int local_makeup_editor_more_action_publish = 0x7f120283;

    public static final int local_makeup_extract = 0x7f120284;

    public static final int local_makeup_in_review_title = 0x7f120285;

    public static final int local_makeup_publish = 0x7f120286;

    public static final int local_makeup_publish_tips = 0x7f120287;

    public static final int local_makeup_use = 0x7f120288;

    public static final int login_agreement_prompt = 0x7f120289;

    public static final int login_choose_from_gallery = 0x7f12028a;

    public static final int login_code_placeholder = 0x7f12028b;

    public static final int login_code_send_success = 0x7f12028c;

    public static final int login_empty_code_alert = 0x7f12028d;

    public static final int login_empty_name_alert = 0x7f12028e;

    public static final int login_empty_phone_number_alert = 0x7f12028f;

    public static final int login_eula = 0x7f120290;

    public static final int login_eula_text = 0x7f120291;

    public static final int login_input_code_hint = 0x7f120292;

    public static final int login_input_name_hint = 0x7f120293;

    public static final int login_intro_title = 0x7f120294;

    public static final int login_name_is_used = 0x7f120295;

    public static final int login_phone_login_title = 0x7f120296;

    public static final int login_phone_number_placeholder = 0x7f120297;

    public static final int login_privacy_policy = 0x7f120298;

    public static final int login_request_code = 0x7f120299;

    public static final int login_rerequest_code = 0x7f12029a;

    public static final int login_send_msg_tip = 0x7f12029b;

    public static final int login_submit_info_btn_text = 0x7f12029c;

    public static final int login_success = 0x7f12029d;

    public static final int login_take_photo = 0x7f12029e;

    public static final int login_toast_content = 0x7f12029f;

    public static final int login_verify = 0x7f1202a0;

    public static final int login_verify_code_title = 0x7f1202a1;

    public static final int message_list_empty_title = 0x7f1202b8;

    public static final int message_list_settings_title = 0x7f1202b9;

    public static final int message_list_title = 0x7f1202ba;

    public static final int message_unknown_message_type = 0x7f1202bb;

    public static final int mtrl_chip_close_icon_content_description = 0x7f1202c1;

    public static final int mtrl_picker_cancel = 0x7f1202c7;

    public static final int mtrl_picker_confirm = 0x7f1202c8;

    public static final int mtrl_picker_range_header_selected = 0x7f1202d5;

    public static final int new_clothes_cooperation_btn = 0x7f1202e6;

    public static final int new_clothes_enable_notification_toast = 0x7f1202e7;

    public static final int new_clothes_header_desc = 0x7f1202e8;

    public static final int new_clothes_header_notify_btn = 0x7f1202e9;

    public static final int new_clothes_header_title = 0x7f1202ea;

    public static final int new_clothes_make_button = 0x7f1202eb;

    public static final int new_clothes_page_title = 0x7f1202ec;

    public static final int new_clothes_suggestion_btn = 0x7f1202ed;

    public static final int new_clothes_vip_btn = 0x7f1202ee;

    public static final int oneclick_login_app_privacy = 0x7f1202f1;

    public static final int oneclick_login_desc = 0x7f1202f2;

    public static final int oneclick_login_mobile_privacy = 0x7f1202f3;

    public static final int oneclick_login_mobile_slogan = 0x7f1202f4;

    public static final int oneclick_login_unicom_privacy_desc = 0x7f1202f5;

    public static final int oneclick_login_use_other_phone_num = 0x7f1202f6;

    public static final int oneclick_unicom_privacy_authorize = 0x7f1202f7;

    public static final int page_empty_cloth_collect = 0x7f1202f8;

    public static final int page_empty_cloth_show = 0x7f1202f9;

    public static final int page_empty_collect = 0x7f1202fa;

    public static final int page_empty_fans = 0x7f1202fb;

    public static final int page_empty_follow = 0x7f1202fc;

    public static final int page_empty_make_up_show = 0x7f1202fd;

    public static final int page_empty_user_selected = 0x7f1202fe;

    public static final int password_toggle_content_description = 0x7f1202ff;

    public static final int path_password_eye = 0x7f120300;

    public static final int path_password_eye_mask_strike_through = 0x7f120301;

    public static final int path_password_eye_mask_visible = 0x7f120302;

    public static final int path_password_strike_through = 0x7f120303;

    public static final int payment_already_purchase = 0x7f120308;

    public static final int payment_already_restore = 0x7f120309;

    public static final int payment_needs_login = 0x7f12030a;

    public static final int payment_product_not_found = 0x7f12030b;

    public static final int payment_purchase_failed = 0x7f12030c;

    public static final int payment_purchase_success = 0x7f12030d;

    public static final int payment_restore_empty_records = 0x7f12030e;

    public static final int payment_restore_failed = 0x7f12030f;

    public static final int payment_restore_success = 0x7f120310;

    public static final int premium_get_order_info_error = 0x7f120314;

    public static final int premium_get_purchase_info_error = 0x7f120315;

    public static final int premium_get_receipt_error = 0x7f120316;

    public static final int premium_purchase_unavailable = 0x7f120317;

    public static final int premium_purchased = 0x7f120318;

    public static final int privacy_policy = 0x7f120319;

    public static final int profile_buyer_show = 0x7f12031a;

    public static final int profile_cancel_favorites = 0x7f12031b;

    public static final int profile_cloth_collect = 0x7f12031c;

    public static final int profile_cloth_show = 0x7f12031d;

    public static final int profile_edit_intro_hint = 0x7f12031e;

    public static final int profile_edit_intro_placeholder = 0x7f12031f;

    public static final int profile_empty = 0x7f120320;

    public static final int profile_fans_number_more_than_1k = 0x7f120321;

    public static final int profile_favorites = 0x7f120322;

    public static final int profile_local_items = 0x7f120323;

    public static final int profile_my_makeup = 0x7f120324;

    public static final int profile_no_account = 0x7f120325;

    public static final int profile_others_empty_selected_items = 0x7f120326;

    public static final int profile_others_makeup = 0x7f120327;

    public static final int profile_person_show = 0x7f120328;

    public static final int profile_premium_purchase = 0x7f120329;

    public static final int profile_publish_action_title = 0x7f12032a;

    public static final int publish_added_makeup_to_share_tip = 0x7f12032b;

    public static final int publish_approval_tip = 0x7f12032c;

    public static final int publish_clothes_show_login_desc = 0x7f12032d;

    public static final int publish_draft_continue_publish = 0x7f12032e;

    public static final int publish_draft_discard = 0x7f12032f;

    public static final int publish_draft_title = 0x7f120330;

    public static final int publish_get_makeup_image_failed = 0x7f120331;

    public static final int publish_get_thumbnail_failed = 0x7f120332;

    public static final int publish_image_crop_no_face = 0x7f120333;

    public static final int publish_known = 0x7f120334;

    public static final int publish_limit_selected_tags = 0x7f120335;

    public static final int publish_makeup = 0x7f120336;

    public static final int publish_original = 0x7f120337;

    public static final int publish_primary_preivew = 0x7f120338;

    public static final int publish_success = 0x7f120339;

    public static final int publish_tag = 0x7f12033a;

    public static final int publish_text_placeholder = 0x7f12033b;

    public static final int publish_title_placeholder = 0x7f12033c;

    public static final int register_complete_material = 0x7f12033f;

    public static final int relationship_follow = 0x7f120340;

    public static final int relationship_follow_success = 0x7f120341;

    public static final int relationship_follower = 0x7f120342;

    public static final int relationship_follower_count_more_than_1k = 0x7f120343;

    public static final int relationship_following = 0x7f120344;

    public static final int relationship_unfollow_alert = 0x7f120345;

    public static final int relationship_unfollow_success = 0x7f120346;

    public static final int resource_load_failed = 0x7f120347;

    public static final int resource_not_ready = 0x7f120348;

    public static final int role_camera_skip_alert_cancel = 0x7f120349;

    public static final int role_camera_skip_alert_msg = 0x7f12034a;

    public static final int role_camera_skip_alert_ok = 0x7f12034b;

    public static final int role_camera_skip_btn = 0x7f12034c;

    public static final int role_camera_tip = 0x7f12034d;

    public static final int role_create_preview_desc = 0x7f12034e;

    public static final int role_create_preview_next = 0x7f12034f;

    public static final int role_preview_body_label = 0x7f120350;

    public static final int role_preview_desc_label = 0x7f120351;

    public static final int role_preview_face_label = 0x7f120352;

    public static final int role_preview_gender_label = 0x7f120353;

    public static final int role_preview_hair_label = 0x7f120354;

    public static final int role_preview_male_open_toast = 0x7f120355;

    public static final int role_preview_result_done_btn = 0x7f120356;

    public static final int role_preview_result_retake_btn = 0x7f120357;

    public static final int role_preview_result_title = 0x7f120358;

    public static final int role_preview_take_button = 0x7f120359;

    public static final int score_moxie = 0x7f12035c;

    public static final int search_all_count = 0x7f12035d;

    public static final int search_empty_title = 0x7f12035e;

    public static final int search_menu_title = 0x7f12035f;

    public static final int search_placholder = 0x7f120360;

    public static final int search_result_empty = 0x7f120361;

    public static final int search_view_more = 0x7f120362;

    public static final int server_response_invalid = 0x7f120364;

    public static final int setting_about_app_name = 0x7f120365;

    public static final int setting_about_title = 0x7f120366;

    public static final int settings_about_section = 0x7f120367;

    public static final int settings_clothes_online_notification = 0x7f120368;

    public static final int settings_comment_notfication = 0x7f120369;

    public static final int settings_comment_notification = 0x7f12036a;

    public static final int settings_item_switch_off = 0x7f12036b;

    public static final int settings_item_switch_on = 0x7f12036c;

    public static final int settings_logout = 0x7f12036d;

    public static final int settings_logout_confirm = 0x7f12036e;

    public static final int settings_notfications_on = 0x7f12036f;

    public static final int settings_notification_on = 0x7f120370;

    public static final int settings_notification_settings = 0x7f120371;

    public static final int settings_premium_description = 0x7f120372;

    public static final int settings_premium_detail = 0x7f120373;

    public static final int settings_premium_expire = 0x7f120374;

    public static final int settings_premium_open = 0x7f120375;

    public static final int settings_premium_subscript = 0x7f120376;

    public static final int settings_push_notfication_off_action = 0x7f120377;

    public static final int settings_push_notfication_off_note = 0x7f120378;

    public static final int settings_push_notification_off_action = 0x7f120379;

    public static final int settings_push_notification_off_note = 0x7f12037a;

    public static final int settings_system_notfication = 0x7f12037b;

    public static final int settings_system_notification = 0x7f12037c;

    public static final int settings_title = 0x7f12037d;

    public static final int settings_vip_description = 0x7f12037e;

    public static final int settings_watermark = 0x7f12037f;

    public static final int share_copy_clip_code = 0x7f120380;

    public static final int share_copy_clip_code_desc = 0x7f120381;

    public static final int share_copy_link_success = 0x7f120382;

    public static final int share_copy_toaster = 0x7f120383;

    public static final int share_manual_clip_code_copy = 0x7f120384;

    public static final int share_manual_dialog_title = 0x7f120385;

    public static final int share_manual_start_qq_app_text = 0x7f120386;

    public static final int share_manual_start_wx_app_text = 0x7f120387;

    public static final int share_panel_prompt = 0x7f120388;

    public static final int share_qq_uninstall_toaster = 0x7f120389;

    public static final int share_way_copy_link_name = 0x7f12038a;

    public static final int share_way_qq_name = 0x7f12038b;

    public static final int share_way_qzone_name = 0x7f12038c;

    public static final int share_way_weixin_friend_name = 0x7f12038d;

    public static final int share_way_weixin_name = 0x7f12038e;

    public static final int share_weixin_uninstall_toaster = 0x7f12038f;

    public static final int smart_gallery_dress_helper = 0x7f120390;

    public static final int smart_gallery_makeup_helper = 0x7f120391;

    public static final int status_bar_notification_info_overflow = 0x7f120395;

    public static final int sub_comment_reply = 0x7f120396;

    public static final int subscription_billing_connection_failed = 0x7f120397;

    public static final int subscription_detail_hidden_watermark = 0x7f120398;

    public static final int subscription_detail_no_limit_make_up = 0x7f120399;

    public static final int subscription_detail_no_limit_save = 0x7f12039a;

    public static final int subscription_detail_priority_queue = 0x7f12039b;

    public static final int subscription_detail_priority_service = 0x7f12039c;

    public static final int subscription_limit_make_crowded = 0x7f12039e;

    public static final int subscription_limit_make_up_tip = 0x7f12039f;

    public static final int subscription_limit_premium = 0x7f1203a0;

    public static final int subscription_limit_save_tip = 0x7f1203a1;

    public static final int subscription_limit_watermark_tip = 0x7f1203a2;

    public static final int subscription_purchase = 0x7f1203a3;

    public static final int subscription_restore_failed = 0x7f1203a4;

    public static final int subscription_restore_no_need = 0x7f1203a5;

    public static final int subscription_restore_purchase = 0x7f1203a6;

    public static final int subscription_restore_success = 0x7f1203a7;

    public static final int task_cancelled = 0x7f1203a8;

    public static final int task_completed = 0x7f1203a9;

    public static final int task_downloading_clothes = 0x7f1203aa;

    public static final int task_downloading_makeup = 0x7f1203ab;

    public static final int task_failed = 0x7f1203ac;

    public static final int task_idle = 0x7f1203ad;

    public static final int task_preparing = 0x7f1203ae;

    public static final int task_processing_clothes = 0x7f1203af;

    public static final int task_processing_makeup = 0x7f1203b0;

    public static final int task_queuing_clothes = 0x7f1203b1;

    public static final int task_queuing_makeup = 0x7f1203b2;

    public static final int task_running_title_clothes = 0x7f1203b3;

    public static final int task_running_title_makeup = 0x7f1203b4;

    public static final int task_sending_request_clothes = 0x7f1203b5;

    public static final int task_sending_request_makeup = 0x7f1203b6;

    public static final int task_timeout = 0x7f1203b7;

    public static final int task_unknown_error = 0x7f1203b8;

    public static final int task_uploading = 0x7f1203b9;

    public static final int task_uploading_makeup_reference = 0x7f1203ba;

    public static final int test_key_2 = 0x7f1203bb;

    public static final int toast_current_template_does_not_support_for_clothes = 0x7f1203be;

    public static final int try_cloth_guide_instruction_tip_1 = 0x7f1203c0;

    public static final int try_cloth_guide_instruction_tip_2 = 0x7f1203c1;

    public static final int try_cloth_guide_instruction_tip_3 = 0x7f1203c2;

    public static final int try_cloth_guide_now = 0x7f1203c3;

    public static final int try_cloth_guide_title = 0x7f1203c4;

    public static final int try_clothes_normal_mode_desc = 0x7f1203c5;

    public static final int try_clothes_normal_mode_title = 0x7f1203c6;

    public static final int try_clothes_role_mode_desc = 0x7f1203c7;

    public static final int try_clothes_role_mode_title = 0x7f1203c8;

    public static final int user_agreement = 0x7f1203e7;

    public static final int v3_clothes_editor_save_btn = 0x7f1203ea;

    public static final int v3_home_2d_cloth_btn = 0x7f1203eb;

    public static final int v3_home_3d_cloth_btn = 0x7f1203ec;

    public static final int v3_home_title = 0x7f1203ed;

    public static final int video_play_error = 0x7f1203ef;

    public static final int viewpager_bottom_sheet_behavior = 0x7f1203f0;

    public static final int watermark_clothes_image_name = 0x7f1203f1;

    public static final int watermark_makeup_image_name = 0x7f1203f2;

    public static final int watermark_vs_image = 0x7f1203f3;

    public static final int webview_load_page_failed = 0x7f1203f4;

    public static final int webview_strict_transport_security = 0x7f1203f5;
  }
}
