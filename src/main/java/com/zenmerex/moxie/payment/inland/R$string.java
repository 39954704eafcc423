/*
 * Maps string resource names to fixed int ids, so other code can refer to a text resource by name
 * instead of by a bare number. The class holds only public static final int fields with literal
 * values, so nothing is computed at run time and there is no state to set up and no order of calls
 * to follow. Callers pass a field such as common_ok to Android lookups like Context.getString(int)
 * or TextView.setText(int), and the platform resolves the id to the text for the current
 * configuration. Each value is a constant variable under Java rules, so compiled callers carry the
 * number itself rather than a reference to the field.
 */
package com.zenmerex.moxie.payment.inland;

/**
 * Declared final and made up only of static constants, so fields are read without an instance.
 * Because each field is a compile-time constant, it can serve as a case label in a switch over
 * resource ids. A changed value here does not reach classes already compiled against the old
 * number until they are rebuilt, so ids and their callers must be built together.
 */
public final class R$string {
  /**
   * 2131886090 is 0x7F12000A in hex. Under the Android resource id layout 0xPPTTEEEE, that is
   * package 0x7F, type 0x12 and entry 0x000A, which is entry 10. The values rise down the file and
   * end at 0x7F1203F5, so every id in this class shares the 0x7F12 prefix and only the low 16 bits
   * tell one string from another.
   */
  public static final int abc_action_bar_home_description = 2131886090;

  /**
   * Holds 2131886091, one more than the field above. A step of one only means the two entries are
   * adjacent in the sorted table and says nothing about the text, so no code should reach one id
   * by adding an offset to another.
   */
  public static final int abc_action_bar_up_description = 2131886091;

  public static final int abc_action_menu_overflow_description = 2131886092;

  public static final int abc_action_mode_done = 2131886093;

  public static final int abc_activity_chooser_view_see_all = 2131886094;

  public static final int abc_activitychooserview_choose_application = 2131886095;

  /**
   * The off and on pair sits at 2131886096 and 2131886097. That order comes from sorting the name
   * "off" before "on", not from any boolean, so a toggle that picks between them must name each
   * field rather than add its state to the first id.
   */
  public static final int abc_capital_off = 2131886096;

  public static final int abc_capital_on = 2131886097;

  /**
   * The nine menu shortcut labels from here to abc_menu_sym_shortcut_label run from 2131886098 to
   * 2131886106 with no break. abc_prepend_shortcut_label follows at 2131886107 because "prepend"
   * sorts after "menu".
   */
  public static final int abc_menu_alt_shortcut_label = 2131886098;

  public static final int abc_menu_ctrl_shortcut_label = 2131886099;

  public static final int abc_menu_delete_shortcut_label = 2131886100;

  public static final int abc_menu_enter_shortcut_label = 2131886101;

  public static final int abc_menu_function_shortcut_label = 2131886102;

  public static final int abc_menu_meta_shortcut_label = 2131886103;

  public static final int abc_menu_shift_shortcut_label = 2131886104;

  public static final int abc_menu_space_shortcut_label = 2131886105;

  public static final int abc_menu_sym_shortcut_label = 2131886106;

  public static final int abc_prepend_shortcut_label = 2131886107;

  /**
   * The four searchview description ids after abc_search_hint carry the suffixes clear, query,
   * search and submit in that order, at 2131886109 to 2131886112. Their order follows the sorted
   * suffixes and has nothing to do with the order of actions in a search view.
   */
  public static final int abc_search_hint = 2131886108;

  public static final int abc_searchview_description_clear = 2131886109;

  public static final int abc_searchview_description_query = 2131886110;

  public static final int abc_searchview_description_search = 2131886111;

  public static final int abc_searchview_description_submit = 2131886112;

  public static final int abc_searchview_description_voice = 2131886113;

  public static final int abc_shareactionprovider_share_with = 2131886114;

  public static final int abc_shareactionprovider_share_with_application = 2131886115;

  public static final int abc_toolbar_collapse_description = 2131886116;

  /**
   * Jumps to 2131886118 from 2131886116 two lines up, so neighbouring fields are not always one
   * apart. A range test from a first id to a last id would also accept 2131886117, which no field
   * here holds.
   */
  public static final int add_makeup_video_close = 2131886118;

  public static final int add_makeup_video_jump = 2131886119;

  /**
   * android_device_not_support (2131886120) comes directly before
   * android_device_not_support_front_camera (2131886121). A name that extends another always sorts
   * right after it, which keeps such related pairs together in the table.
   */
  public static final int android_device_not_support = 2131886120;

  public static final int android_device_not_support_front_camera = 2131886121;

  public static final int android_gallery_all_image = 2131886122;

  public static final int android_no_comment = 2131886123;

  /**
   * The android_permission ids from here to android_permission_upgrade_storage_explanation are
   * contiguous: 23 fields on the values 2131886124 through 2131886146. Each is still its own key,
   * so pick a message by field name, never by its position in this run.
   */
  public static final int android_permission_camera_des = 2131886124;

  public static final int android_permission_camera_explanation = 2131886125;

  public static final int android_permission_cancel = 2131886126;

  public static final int android_permission_canceled_by_un_support_rom = 2131886127;

  public static final int android_permission_canceled_by_user = 2131886128;

  public static final int android_permission_gallery_state_des = 2131886129;

  public static final int android_permission_gallery_storage_explanation = 2131886130;

  public static final int android_permission_global_go_to_setting = 2131886131;

  public static final int android_permission_goto_setting = 2131886132;

  public static final int android_permission_keep_going = 2131886133;

  public static final int android_permission_last_request_not_finished = 2131886134;

  public static final int android_permission_open = 2131886135;

  public static final int android_permission_phone_state_des = 2131886136;

  public static final int android_permission_request_empty = 2131886137;

  public static final int android_permission_request_failed = 2131886138;

  public static final int android_permission_request_title = 2131886139;

  public static final int android_permission_request_title_default = 2131886140;

  public static final int android_permission_rps_verify_des = 2131886141;

  public static final int android_permission_rps_verify_explanation = 2131886142;

  public static final int android_permission_storage_des = 2131886143;

  public static final int android_permission_storage_explanation = 2131886144;

  public static final int android_permission_text_confirm = 2131886145;

  public static final int android_permission_upgrade_storage_explanation = 2131886146;

  /**
   * The fourteen android_premium_oversea ids run without gaps from 2131886147 (error) to
   * 2131886160 (user_canceled). Any mapping from an outcome to one of these messages has to be
   * written field by field, since their numeric order is only the alphabetical order of the
   * suffixes.
   */
  public static final int android_premium_oversea_error = 2131886147;

  public static final int android_premium_oversea_feature_not_supported = 2131886148;

  public static final int android_premium_oversea_google_billing_unavailable = 2131886149;

  public static final int android_premium_oversea_item_already_owned = 2131886150;

  public static final int android_premium_oversea_item_not_owned = 2131886151;

  public static final int android_premium_oversea_item_unavailable = 2131886152;

  public static final int android_premium_oversea_product_not_found = 2131886153;

  public static final int android_premium_oversea_restore_failed = 2131886154;

  public static final int android_premium_oversea_restore_no_need = 2131886155;

  public static final int android_premium_oversea_restore_success = 2131886156;

  public static final int android_premium_oversea_service_disconnected = 2131886157;

  public static final int android_premium_oversea_service_timeout = 2131886158;

  public static final int android_premium_oversea_service_unavailable = 2131886159;

  public static final int android_premium_oversea_user_canceled = 2131886160;

  public static final int android_take_photo_error = 2131886161;

  /**
   * app_name resolves through the same lookup as every other field here. 2131886162 is only a key,
   * and turning it into text needs a Resources or Context instance at run time.
   */
  public static final int app_name = 2131886162;

  public static final int appbar_scrolling_view_behavior = 2131886163;

  public static final int bottom_sheet_behavior = 2131886164;

  /**
   * buyer_show_clothes_title starts at 2131886166, two above bottom_sheet_behavior at 2131886164.
   * The fifteen buyer_show fields then fill 2131886166 to 2131886180 with no gaps.
   */
  public static final int buyer_show_clothes_title = 2131886166;

  public static final int buyer_show_detail_comments = 2131886167;

  public static final int buyer_show_detail_like = 2131886168;

  /**
   * Each field whose name ends in _more_than_1k, like this one at 2131886169, is an id separate
   * from the plain count strings near it. Nothing in this class links the two, so choosing between
   * them by a count threshold is left to the caller.
   */
  public static final int buyer_show_like_count_more_than_1k = 2131886169;

  public static final int buyer_show_list_hot = 2131886170;

  public static final int buyer_show_list_latest = 2131886171;

  public static final int buyer_show_logo_desc = 2131886172;

  public static final int buyer_show_logo_desc_clothes = 2131886173;

  public static final int buyer_show_logo_desc_makeup = 2131886174;

  public static final int buyer_show_makeup_title = 2131886175;

  public static final int buyer_show_publish_need_choose_clothes_pic = 2131886176;

  public static final int buyer_show_publish_need_choose_makeup_pic = 2131886177;

  public static final int buyer_show_publish_no_photo_error = 2131886178;

  public static final int buyer_show_view_clip_clothes = 2131886179;

  public static final int buyer_show_view_clip_makeup = 2131886180;

  public static final int camera_beauty = 2131886181;

  public static final int camera_confirm_tip = 2131886182;

  public static final int camera_face_adjustment = 2131886183;

  public static final int camera_gallery_makeup = 2131886184;

  public static final int camera_no_access_detail = 2131886185;

  public static final int camera_no_access_title = 2131886186;

  public static final int camera_open_error = 2131886187;

  public static final int camera_skin_adjustment = 2131886188;

  public static final int camera_try_makeup_tip = 2131886189;

  /**
   * The card_detail group is 32 fields on 2131886190 through 2131886221, one value each. Entries
   * such as card_detail_comments and card_detail_comments_all differ only by suffix, but they are
   * distinct ids and need not resolve to related text.
   */
  public static final int card_detail_buyer_show_post = 2131886190;

  public static final int card_detail_comment_list_title = 2131886191;

  public static final int card_detail_comments = 2131886192;

  public static final int card_detail_comments_all = 2131886193;

  public static final int card_detail_creation_date = 2131886194;

  public static final int card_detail_description_view_more = 2131886195;

  public static final int card_detail_favorite = 2131886196;

  public static final int card_detail_favorite_success = 2131886197;

  public static final int card_detail_follower_count = 2131886198;

  public static final int card_detail_hot_comments_title = 2131886199;

  public static final int card_detail_load_failure = 2131886200;

  public static final int card_detail_more_buyer_show_title = 2131886201;

  public static final int card_detail_no_clothes_buyer_show = 2131886202;

  public static final int card_detail_no_comments = 2131886203;

  public static final int card_detail_no_makeup_buyer_show = 2131886204;

  public static final int card_detail_original_tag = 2131886205;

  public static final int card_detail_post_comment = 2131886206;

  public static final int card_detail_publish_time = 2131886207;

  public static final int card_detail_recommendation = 2131886208;

  public static final int card_detail_recommendation_clothes = 2131886209;

  public static final int card_detail_remove_favorite_success = 2131886210;

  public static final int card_detail_share = 2131886211;

  public static final int card_detail_support_role_clothes = 2131886212;

  public static final int card_detail_take_photo_and_try_makeup = 2131886213;

  public static final int card_detail_try_clothes = 2131886214;

  public static final int card_detail_try_clothes_with_role = 2131886215;

  public static final int card_detail_try_makeup = 2131886216;

  public static final int card_detail_try_makeup_and_clothes = 2131886217;

  public static final int card_detail_try_makeup_from_library = 2131886218;

  public static final int card_detail_use_count = 2131886219;

  public static final int card_detail_use_people = 2131886220;

  public static final int card_detail_view_more_than_1k_comment = 2131886221;

  /**
   * The three character_counter ids sit at 2131886222 to 2131886224. As with all fields here,
   * whether a string takes format arguments is not visible from its int, so check the resource
   * itself before passing arguments to getString(int, Object...).
   */
  public static final int character_counter_content_description = 2131886222;

  public static final int character_counter_overflowed_content_description = 2131886223;

  public static final int character_counter_pattern = 2131886224;

  public static final int check_shared_content = 2131886225;

  public static final int chip_text = 2131886226;

  public static final int clear_text_end_icon_content_description = 2131886227;

  public static final int clip_label_header_total_more_than_1k = 2131886228;

  public static final int clothes_screenshot_alert_confirm = 2131886229;

  public static final int clothes_screenshot_alert_content = 2131886230;

  public static final int clothes_screenshot_alert_title = 2131886231;

  public static final int comment_clip_author = 2131886232;

  public static final int comment_list_comment_reply_prefix = 2131886233;

  public static final int comment_list_me = 2131886234;

  public static final int comment_list_more_subcomment_more_than_1k = 2131886235;

  public static final int comment_list_new_comment = 2131886236;

  public static final int comment_list_title = 2131886237;

  public static final int comment_publish_buyer_show_placeholder = 2131886238;

  public static final int comment_publish_buyer_show_send_action_title = 2131886239;

  public static final int comment_publish_placeholder = 2131886240;

  public static final int comment_publish_reply_title = 2131886241;

  public static final int comment_publish_send_action_title = 2131886242;

  public static final int comment_publish_title = 2131886243;

  public static final int comment_published_toast = 2131886244;

  /**
   * comment_text_placeholder is 2131886246, two above comment_published_toast at 2131886244. This
   * is another place where a span between two fields takes in a value that no field holds.
   */
  public static final int comment_text_placeholder = 2131886246;

  public static final int common_all = 2131886247;

  public static final int common_cancel = 2131886248;

  /**
   * common_close at 2131886250 sits two above common_cancel at 2131886248, so the common_ ids are
   * not a dense block either, even though their names are adjacent.
   */
  public static final int common_close = 2131886250;

  public static final int common_confirm = 2131886251;

  public static final int common_confirm_delete = 2131886252;

  /**
   * common_confirm_delete (2131886252) and common_confirm_delete_no_question_mark (2131886253) are
   * separate entries. Swapping one field for the other changes which text is shown, even though
   * the names share a stem.
   */
  public static final int common_confirm_delete_no_question_mark = 2131886253;

  public static final int common_delete = 2131886254;

  public static final int common_delete_success = 2131886255;

  public static final int common_done = 2131886256;

  public static final int common_edit = 2131886257;

  public static final int common_error_need_login = 2131886258;

  public static final int common_file_not_exist = 2131886259;

  public static final int common_no_more_data = 2131886260;

  /**
   * common_numeric_unit_10k (2131886261) sorts before common_numeric_unit_k (2131886262) because
   * the digit '1', code 0x31, comes before 'k', code 0x6B, in character order. The same rule
   * places every digit-led suffix ahead of letter-led ones.
   */
  public static final int common_numeric_unit_10k = 2131886261;

  public static final int common_numeric_unit_k = 2131886262;

  public static final int common_ok = 2131886263;

  public static final int common_page_empty = 2131886264;

  public static final int common_page_network_error = 2131886265;

  public static final int common_reload = 2131886266;

  public static final int common_report = 2131886267;

  public static final int common_undo = 2131886269;

  /**
   * decode_image_failed takes 2131886277, eight above common_undo at 2131886269. That is one of
   * the wider steps between neighbouring fields in the first part of the class.
   */
  public static final int decode_image_failed = 2131886277;

  /**
   * The prefix and suffix ids at 2131886285 and 2131886286 are plain separate keys. Any text that
   * joins them is built in calling code, because this class supplies only the two numbers.
   */
  public static final int domestic_login_prepare_login_btn_prefix = 2131886285;

  public static final int domestic_login_prepare_login_btn_suffix = 2131886286;

  public static final int domestic_login_prepare_register_btn = 2131886287;

  public static final int dress_action_detail_buy_vip = 2131886289;

  public static final int dress_action_detail_make_for_trial = 2131886290;

  public static final int dress_action_detail_make_now = 2131886291;

  public static final int edit_save_pic = 2131886292;

  public static final int edit_user_avatar = 2131886293;

  public static final int edit_userinfo = 2131886294;

  /**
   * The 2d and 3d role panel titles are 2131886296 and 2131886298, two apart, so even a matched
   * pair cannot be reached from one another by a fixed offset of one.
   */
  public static final int editor_2d_role_panel_title = 2131886296;

  public static final int editor_3d_role_panel_title = 2131886298;

  /**
   * The editor_adjust fields cover 2131886302 through 2131886313 in one run of twelve.
   * editor_adjust_makeup_percent (2131886309) directly follows editor_adjust_makeup (2131886308)
   * by the extending-name rule.
   */
  public static final int editor_adjust_dress_action = 2131886302;

  public static final int editor_adjust_eye = 2131886303;

  public static final int editor_adjust_eyebrow = 2131886304;

  public static final int editor_adjust_eyelid = 2131886305;

  public static final int editor_adjust_headdress = 2131886306;

  public static final int editor_adjust_lipstick = 2131886307;

  public static final int editor_adjust_makeup = 2131886308;

  public static final int editor_adjust_makeup_percent = 2131886309;

  public static final int editor_adjust_skin_color = 2131886310;

  public static final int editor_adjust_skin_smoothing = 2131886311;

  /**
   * editor_adjust_skin_smoothing_2 is 2131886312, one past editor_adjust_skin_smoothing at
   * 2131886311. The trailing _2 makes it a separate resource, not a variant that the platform
   * chooses on its own.
   */
  public static final int editor_adjust_skin_smoothing_2 = 2131886312;

  public static final int editor_adjust_thin_face = 2131886313;

  public static final int editor_all_clothes = 2131886314;

  public static final int editor_auto_beauty_title = 2131886315;

  public static final int editor_background_module = 2131886316;

  /**
   * The eight editor_background_style ids occupy 2131886317 to 2131886324.
   * editor_background_style_none falls sixth (2131886322) because of sorting, so code must not
   * treat the first id of the run as the "none" choice.
   */
  public static final int editor_background_style_blur = 2131886317;

  public static final int editor_background_style_halftone = 2131886318;

  public static final int editor_background_style_hexagonal_bokeh = 2131886319;

  public static final int editor_background_style_mosaic = 2131886320;

  public static final int editor_background_style_motion = 2131886321;

  public static final int editor_background_style_none = 2131886322;

  public static final int editor_background_style_triangle = 2131886323;

  public static final int editor_background_style_zoom = 2131886324;

  public static final int editor_big_eye_module = 2131886325;

  public static final int editor_blur_no_depth_data = 2131886326;

  public static final int editor_brightness_module = 2131886327;

  public static final int editor_buyershow_posted = 2131886328;

  public static final int editor_category_favorite = 2131886329;

  public static final int editor_category_list = 2131886330;

  public static final int editor_category_local = 2131886331;

  public static final int editor_category_recommend = 2131886332;

  /**
   * editor_cloth_clear is 2131886335, three above editor_category_recommend at 2131886332.
   */
  public static final int editor_cloth_clear = 2131886335;

  public static final int editor_cloth_queue_premium_title = 2131886336;

  public static final int editor_clothes_clip_default_info = 2131886337;

  public static final int editor_clothes_module = 2131886338;

  public static final int editor_clothes_queue_title = 2131886339;

  public static final int editor_common_resource_fetch_error = 2131886340;

  public static final int editor_crop_aspect_ratio_original = 2131886341;

  public static final int editor_crop_module = 2131886342;

  public static final int editor_crop_original_aspect_ratio = 2131886343;

  public static final int editor_crop_revert = 2131886344;

  public static final int editor_crop_square = 2131886345;

  public static final int editor_delete_role = 2131886346;

  public static final int editor_done_action_title = 2131886347;

  public static final int editor_dress_action_back_to_img = 2131886348;

  public static final int editor_dress_action_none = 2131886349;

  public static final int editor_dressing_room_in_use = 2131886350;

  public static final int editor_edit_action_title = 2131886351;

  public static final int editor_error_no_gallery_access = 2131886352;

  public static final int editor_eye_area_amount = 2131886353;

  public static final int editor_eyebrow_auto = 2131886354;

  public static final int editor_eyebrow_none = 2131886355;

  public static final int editor_face_illumination_module = 2131886356;

  public static final int editor_face_not_detected_error = 2131886357;

  public static final int editor_film_grain_module = 2131886358;

  /**
   * The sixteen editor_filter ids span 2131886359 (amber) to 2131886374 (wood).
   * editor_filter_original lands seventh at 2131886365, not first, so a picker that lists filters
   * by ascending id would put it in the middle.
   */
  public static final int editor_filter_amber = 2131886359;

  public static final int editor_filter_autumn = 2131886360;

  public static final int editor_filter_bird = 2131886361;

  public static final int editor_filter_boat = 2131886362;

  public static final int editor_filter_field = 2131886363;

  public static final int editor_filter_kali = 2131886364;

  public static final int editor_filter_original = 2131886365;

  public static final int editor_filter_peach = 2131886366;

  public static final int editor_filter_reflection = 2131886367;

  public static final int editor_filter_rome = 2131886368;

  public static final int editor_filter_rosin = 2131886369;

  public static final int editor_filter_shadow = 2131886370;

  public static final int editor_filter_spring = 2131886371;

  public static final int editor_filter_sun = 2131886372;

  public static final int editor_filter_tea = 2131886373;

  public static final int editor_filter_wood = 2131886374;

  public static final int editor_filters_module = 2131886375;

  public static final int editor_fitting_room_in_use = 2131886376;

  public static final int editor_get_makeup_reference_matrix_error = 2131886377;

  public static final int editor_get_more_make_capacity = 2131886378;

  public static final int editor_go_watch_ad = 2131886379;

  public static final int editor_highlights_module = 2131886380;

  public static final int editor_image_creating = 2131886381;

  public static final int editor_image_data_error = 2131886382;

  /**
   * editor_liquify_module at 2131886384 comes two above editor_image_data_error at 2131886382.
   * Ordering by id still matches ordering by name here, but the step is not one.
   */
  public static final int editor_liquify_module = 2131886384;

  public static final int editor_liquify_radius = 2131886385;

  public static final int editor_loading_video_finished_notification = 2131886386;

  public static final int editor_local_makeup_mix_failed = 2131886387;

  public static final int editor_local_makeup_publish = 2131886388;

  public static final int editor_make_count_overflow = 2131886389;

  public static final int editor_make_error_code_tip = 2131886390;

  public static final int editor_makeup_add = 2131886391;

  public static final int editor_makeup_clear = 2131886392;

  public static final int editor_makeup_clip_default_info = 2131886394;

  public static final int editor_makeup_color_slider_title = 2131886395;

  public static final int editor_makeup_lipstick_slider_title = 2131886397;

  public static final int editor_makeup_makeup_slider_title = 2131886399;

  public static final int editor_makeup_mix_color = 2131886400;

  public static final int editor_makeup_mix_color_original = 2131886401;

  public static final int editor_makeup_mix_color_reference = 2131886402;

  public static final int editor_makeup_mix_makeup = 2131886403;

  public static final int editor_makeup_mix_makeup_dense = 2131886404;

  public static final int editor_makeup_mix_makeup_natural = 2131886405;

  public static final int editor_makeup_module = 2131886406;

  public static final int editor_menu_2d_role = 2131886407;

  public static final int editor_menu_3d_role = 2131886408;

  public static final int editor_menu_action = 2131886409;

  public static final int editor_menu_effect = 2131886410;

  public static final int editor_menu_hair_color = 2131886411;

  public static final int editor_menu_try_cloth_with_gallery = 2131886413;

  public static final int editor_menu_try_clothes = 2131886414;

  public static final int editor_module_beauty_face = 2131886415;

  public static final int editor_module_hair = 2131886416;

  public static final int editor_module_image = 2131886417;

  public static final int editor_module_not_available = 2131886418;

  public static final int editor_module_not_available_with_dress_action = 2131886419;

  public static final int editor_more_modules = 2131886420;

  /**
   * editor_nasolabial_folds is 2131886468, 48 above editor_more_modules at 2131886420. This is the
   * largest step between adjacent fields in the class, and shows that ids index a table wider than
   * the constants declared here.
   */
  public static final int editor_nasolabial_folds = 2131886468;

  public static final int editor_network_makeup = 2131886469;

  public static final int editor_nose_ridge_width = 2131886470;

  public static final int editor_original_effect = 2131886471;

  public static final int editor_panel_create_2d_role = 2131886472;

  public static final int editor_panel_create_3d_role = 2131886473;

  public static final int editor_post_clothes_show = 2131886476;

  public static final int editor_post_makeup_show = 2131886477;

  public static final int editor_premium_action_title = 2131886478;

  public static final int editor_queue_cancel_waiting = 2131886479;

  public static final int editor_queue_premium_service = 2131886480;

  public static final int editor_queue_premium_title = 2131886481;

  public static final int editor_queue_premium_waiting = 2131886482;

  public static final int editor_queue_title = 2131886483;

  public static final int editor_queue_title_v2 = 2131886484;

  public static final int editor_recorder_loading_vip_service = 2131886485;

  public static final int editor_remake_highdef_photo = 2131886486;

  public static final int editor_remove_app_ad = 2131886487;

  public static final int editor_sample_cloth_result_2d = 2131886488;

  public static final int editor_sample_cloth_result_3d = 2131886489;

  public static final int editor_save_action_title = 2131886490;

  public static final int editor_save_btn = 2131886491;

  public static final int editor_save_panel_share_action_title = 2131886492;

  public static final int editor_save_panel_share_info = 2131886493;

  public static final int editor_save_panel_view_more_buyer_show = 2131886494;

  public static final int editor_saved = 2131886495;

  public static final int editor_saved_toast = 2131886496;

  public static final int editor_shadows_module = 2131886497;

  public static final int editor_skin_smoothing_module = 2131886503;

  public static final int editor_switch_person = 2131886504;

  public static final int editor_switch_person_action = 2131886505;

  public static final int editor_switch_person_warning = 2131886506;

  public static final int editor_task_checking = 2131886507;

  public static final int editor_task_creating = 2131886508;

  public static final int editor_task_failure_back_btn = 2131886509;

  public static final int editor_task_failure_confirm_btn = 2131886510;

  public static final int editor_task_failure_remake_btn = 2131886511;

  public static final int editor_task_failure_reselect_btn = 2131886512;

  public static final int editor_template = 2131886513;

  /**
   * From editor_template_astronaut to editor_template_video_2 the 48 template fields take every
   * value from 2131886514 through 2131886561. editor_template_none (2131886543) and
   * editor_template_original (2131886544) sit mid-run by name order.
   */
  public static final int editor_template_astronaut = 2131886514;

  public static final int editor_template_beauty_girl = 2131886515;

  public static final int editor_template_bird = 2131886516;

  public static final int editor_template_butterfly = 2131886517;

  public static final int editor_template_california = 2131886518;

  public static final int editor_template_cd = 2131886519;

  public static final int editor_template_chocolate = 2131886520;

  public static final int editor_template_chrysanthemum = 2131886521;

  public static final int editor_template_cinnabar = 2131886522;

  public static final int editor_template_composition_1 = 2131886523;

  public static final int editor_template_composition_2 = 2131886524;

  public static final int editor_template_constrast = 2131886525;

  public static final int editor_template_four_squares = 2131886526;

  public static final int editor_template_fuji_mount = 2131886527;

  public static final int editor_template_girl = 2131886528;

  public static final int editor_template_girl_diary = 2131886529;

  public static final int editor_template_graduation = 2131886530;

  public static final int editor_template_graffiti_1 = 2131886531;

  public static final int editor_template_graffiti_2 = 2131886532;

  public static final int editor_template_graffiti_3 = 2131886533;

  public static final int editor_template_graffiti_4 = 2131886534;

  public static final int editor_template_graffiti_5 = 2131886535;

  public static final int editor_template_halloween_1 = 2131886536;

  public static final int editor_template_halloween_2 = 2131886537;

  public static final int editor_template_hello_kitty = 2131886538;

  public static final int editor_template_ice_cream = 2131886539;

  public static final int editor_template_kimono = 2131886540;

  public static final int editor_template_klein = 2131886541;

  public static final int editor_template_mirror = 2131886542;

  public static final int editor_template_none = 2131886543;

  public static final int editor_template_original = 2131886544;

  public static final int editor_template_palace = 2131886545;

  public static final int editor_template_paper = 2131886546;

  public static final int editor_template_pink = 2131886547;

  public static final int editor_template_playground = 2131886548;

  public static final int editor_template_polaroid_1 = 2131886549;

  public static final int editor_template_poster_1 = 2131886550;

  public static final int editor_template_poster_2 = 2131886551;

  public static final int editor_template_powder = 2131886552;

  public static final int editor_template_princess_room = 2131886553;

  public static final int editor_template_rabbit = 2131886554;

  public static final int editor_template_share_today_1 = 2131886555;

  public static final int editor_template_share_today_2 = 2131886556;

  public static final int editor_template_text = 2131886557;

  public static final int editor_template_use_image_color = 2131886558;

  public static final int editor_template_video = 2131886559;

  public static final int editor_template_video_1 = 2131886560;

  public static final int editor_template_video_2 = 2131886561;

  public static final int editor_thin_face_module = 2131886562;

  public static final int editor_toast_unselect_makeup = 2131886563;

  public static final int editor_toast_unselect_square = 2131886564;

  public static final int editor_upload_image_unknown_error = 2131886565;

  public static final int editor_use_self_eyelid = 2131886566;

  public static final int editor_use_target_headress = 2131886567;

  public static final int editor_use_target_makeup_eyebrow = 2131886568;

  public static final int editor_use_target_makeup_eyelid = 2131886569;

  /**
   * The three numbered watermark ids are 2131886570 to 2131886572. editor_watermark_none
   * (2131886574) and editor_watermark_style_none (2131886575) are two different keys and are not
   * interchangeable.
   */
  public static final int editor_watermark_1 = 2131886570;

  public static final int editor_watermark_2 = 2131886571;

  public static final int editor_watermark_3 = 2131886572;

  public static final int editor_watermark_module = 2131886573;

  public static final int editor_watermark_none = 2131886574;

  public static final int editor_watermark_style_none = 2131886575;

  /**
   * The four err_ ids run from 2131886576 to 2131886579, with err_no_internet first only because
   * of its name.
   */
  public static final int err_no_internet = 2131886576;

  public static final int err_no_sku = 2131886577;

  public static final int err_service_disconnected = 2131886578;

  public static final int err_subscription_not_supported = 2131886579;

  /**
   * The five eula ids fill 2131886581 through 2131886585. A confirm or refuse action reads its
   * label through its own field, and the toast is a separate id again.
   */
  public static final int eula_alert_content = 2131886581;

  public static final int eula_alert_title = 2131886582;

  public static final int eula_confirm_action = 2131886583;

  public static final int eula_refuse_action = 2131886584;

  public static final int eula_refuse_toast = 2131886585;

  public static final int fab_transformation_scrim_behavior = 2131886587;

  public static final int fab_transformation_sheet_behavior = 2131886588;

  public static final int face_verify_confirm = 2131886589;

  public static final int face_verify_notice = 2131886590;

  public static final int face_verify_notice_info = 2131886591;

  /**
   * gallery_add_makeup_description starts the gallery_ group at 2131886599, eight above
   * face_verify_notice_info at 2131886591.
   */
  public static final int gallery_add_makeup_description = 2131886599;

  public static final int gallery_already_added_makeup = 2131886600;

  public static final int gallery_choose_makeup = 2131886601;

  public static final int gallery_choose_makeup_from_album_tab_title = 2131886602;

  public static final int gallery_choose_makeup_from_album_title = 2131886603;

  public static final int gallery_choose_makeup_tip = 2131886604;

  public static final int gallery_choose_makeup_tip_title = 2131886605;

  public static final int gallery_clear = 2131886606;

  public static final int gallery_cloud_download_confirm = 2131886607;

  public static final int gallery_cloud_download_confirm_download = 2131886608;

  public static final int gallery_cloud_download_pending = 2131886609;

  public static final int gallery_cloud_downloading = 2131886610;

  public static final int gallery_default_title = 2131886611;

  public static final int gallery_extracting_makeup = 2131886613;

  public static final int gallery_face_verified = 2131886614;

  public static final int gallery_filter_size_too_small = 2131886615;

  /**
   * gallery_image_search_search_bar_placeholder is 2131886618, three above
   * gallery_filter_size_too_small at 2131886615.
   */
  public static final int gallery_image_search_search_bar_placeholder = 2131886618;

  public static final int gallery_image_search_tab_title = 2131886619;

  public static final int gallery_image_search_title = 2131886620;

  public static final int gallery_make_cloth_instruction = 2131886621;

  public static final int gallery_no_access_detail = 2131886622;

  public static final int gallery_no_access_title = 2131886623;

  public static final int gallery_photos_title = 2131886626;

  public static final int gallery_recent_makeups_tab_title = 2131886627;

  public static final int gallery_recent_makeups_title = 2131886628;

  public static final int gallery_recently_used_title = 2131886629;

  public static final int gallery_select_try_cloth_pic = 2131886630;

  public static final int gallery_select_try_makeup_pic = 2131886631;

  public static final int gallery_take_picture = 2131886632;

  public static final int gallery_watch_video = 2131886635;

  public static final int goto_error = 2131886636;

  public static final int hide_bottom_view_on_scroll_behavior = 2131886640;

  /**
   * home_bottom_btn_clothes takes 2131886667, 27 past hide_bottom_view_on_scroll_behavior at
   * 2131886640, so the home_ group opens after a wide step.
   */
  public static final int home_bottom_btn_clothes = 2131886667;

  public static final int home_bottom_btn_makeup = 2131886668;

  public static final int home_choose_makeup = 2131886669;

  public static final int home_choose_makeup_desc = 2131886670;

  public static final int home_choose_photo = 2131886671;

  public static final int home_choose_photo_desc = 2131886672;

  /**
   * home_clip_cell_collect_more_than_1k (2131886673) and home_clip_cell_comment_more_than_1k
   * (2131886674) differ in one word of the name. Each is read through its own field, and both are
   * separate from home_clothes_show_count_more_than_1k at 2131886679.
   */
  public static final int home_clip_cell_collect_more_than_1k = 2131886673;

  public static final int home_clip_cell_comment_more_than_1k = 2131886674;

  public static final int home_clip_cell_count_seperator = 2131886675;

  public static final int home_clip_cell_local_res_desc = 2131886676;

  public static final int home_clip_cell_try_clothes_btn = 2131886677;

  public static final int home_clip_cell_try_makeup_btn = 2131886678;

  public static final int home_clothes_show_count_more_than_1k = 2131886679;

  public static final int home_list_card_try_cloth = 2131886680;

  public static final int home_makeup_list_header_left_upper_label_tittle = 2131886681;

  public static final int home_makeup_list_header_right_label_tittle = 2131886682;

  public static final int home_page_top_desc = 2131886683;

  public static final int home_plus_btn_clothes = 2131886684;

  public static final int home_plus_btn_makeup = 2131886685;

  public static final int home_search_placeholder = 2131886686;

  public static final int home_template_cell_usage_count_more_than_1k = 2131886687;

  public static final int home_title = 2131886688;

  public static final int icon_content_description = 2131886690;

  public static final int identify_shared_content = 2131886691;

  public static final int image_edit_clean_makeup = 2131886692;

  public static final int image_edit_continue_make = 2131886693;

  public static final int image_edit_filter_adjust = 2131886694;

  public static final int image_edit_replace_cloth_verify = 2131886695;

  public static final int image_edit_save = 2131886696;

  public static final int image_edit_save_high_quality_image = 2131886697;

  public static final int image_edit_save_remove_watermark = 2131886698;

  public static final int image_edit_save_vs = 2131886699;

  public static final int image_edit_share_alert_title = 2131886700;

  public static final int image_edit_share_btn_qq_session = 2131886701;

  public static final int image_edit_share_btn_wx_session = 2131886702;

  public static final int image_edit_share_btn_wx_timeline = 2131886703;

  public static final int image_edit_share_desc_qq = 2131886704;

  public static final int image_edit_share_desc_wx = 2131886705;

  public static final int image_search_copyright_protected = 2131886706;

  public static final int image_search_detail_title = 2131886707;

  public static final int image_search_empty_result = 2131886708;

  public static final int image_search_extract_makeup = 2131886709;

  public static final int image_search_history = 2131886710;

  public static final int image_search_hot = 2131886711;

  public static final int image_search_hot_cloth = 2131886712;

  public static final int image_search_image_load_failed = 2131886713;

  public static final int image_search_title = 2131886714;

  public static final int image_search_use_makeup = 2131886715;

  /**
   * The four loadmore ids sit at 2131886717 to 2131886720. The error, load-more, no-more and
   * loading keys are distinct, so one state maps to exactly one field.
   */
  public static final int loadmore_error_load_failed = 2131886717;

  public static final int loadmore_str_load_more = 2131886718;

  public static final int loadmore_str_load_no_more = 2131886719;

  public static final int loadmore_str_loading = 2131886720;

  public static final int local_makeup_added_note = 2131886721;

  public static final int local_makeup_editor_more_action_page_title = 2131886722;

  public static final int local_makeup_editor_more_action_publish = 2131886723;

  public static final int local_makeup_extract = 2131886724;

  public static final int local_makeup_in_review_title = 2131886725;

  public static final int local_makeup_publish = 2131886726;

  public static final int local_makeup_publish_tips = 2131886727;

  public static final int local_makeup_use = 2131886728;

  /**
   * The login group is 25 fields on the values 2131886729 through 2131886753 with no gaps. Pairs
   * such as login_request_code and login_rerequest_code are separate ids.
   */
  public static final int login_agreement_prompt = 2131886729;

  public static final int login_choose_from_gallery = 2131886730;

  public static final int login_code_placeholder = 2131886731;

  public static final int login_code_send_success = 2131886732;

  public static final int login_empty_code_alert = 2131886733;

  public static final int login_empty_name_alert = 2131886734;

  public static final int login_empty_phone_number_alert = 2131886735;

  public static final int login_eula = 2131886736;

  public static final int login_eula_text = 2131886737;

  public static final int login_input_code_hint = 2131886738;

  public static final int login_input_name_hint = 2131886739;

  public static final int login_intro_title = 2131886740;

  public static final int login_name_is_used = 2131886741;

  public static final int login_phone_login_title = 2131886742;

  public static final int login_phone_number_placeholder = 2131886743;

  public static final int login_privacy_policy = 2131886744;

  public static final int login_request_code = 2131886745;

  public static final int login_rerequest_code = 2131886746;

  public static final int login_send_msg_tip = 2131886747;

  public static final int login_submit_info_btn_text = 2131886748;

  public static final int login_success = 2131886749;

  public static final int login_take_photo = 2131886750;

  public static final int login_toast_content = 2131886751;

  public static final int login_verify = 2131886752;

  public static final int login_verify_code_title = 2131886753;

  /**
   * message_list_empty_title is 2131886776, 23 above login_verify_code_title at 2131886753.
   */
  public static final int message_list_empty_title = 2131886776;

  public static final int message_list_settings_title = 2131886777;

  public static final int message_list_title = 2131886778;

  public static final int message_unknown_message_type = 2131886779;

  /**
   * The mtrl ids here are spread out: 2131886785, 2131886791, 2131886792 and 2131886805. The
   * values between them belong to no field in this class.
   */
  public static final int mtrl_chip_close_icon_content_description = 2131886785;

  public static final int mtrl_picker_cancel = 2131886791;

  public static final int mtrl_picker_confirm = 2131886792;

  public static final int mtrl_picker_range_header_selected = 2131886805;

  /**
   * The nine new_clothes ids are contiguous from 2131886822 to 2131886830.
   */
  public static final int new_clothes_cooperation_btn = 2131886822;

  public static final int new_clothes_enable_notification_toast = 2131886823;

  public static final int new_clothes_header_desc = 2131886824;

  public static final int new_clothes_header_notify_btn = 2131886825;

  public static final int new_clothes_header_title = 2131886826;

  public static final int new_clothes_make_button = 2131886827;

  public static final int new_clothes_page_title = 2131886828;

  public static final int new_clothes_suggestion_btn = 2131886829;

  public static final int new_clothes_vip_btn = 2131886830;

  public static final int oneclick_login_app_privacy = 2131886833;

  public static final int oneclick_login_desc = 2131886834;

  public static final int oneclick_login_mobile_privacy = 2131886835;

  public static final int oneclick_login_mobile_slogan = 2131886836;

  public static final int oneclick_login_unicom_privacy_desc = 2131886837;

  public static final int oneclick_login_use_other_phone_num = 2131886838;

  public static final int oneclick_unicom_privacy_authorize = 2131886839;

  public static final int page_empty_cloth_collect = 2131886840;

  public static final int page_empty_cloth_show = 2131886841;

  public static final int page_empty_collect = 2131886842;

  public static final int page_empty_fans = 2131886843;

  public static final int page_empty_follow = 2131886844;

  public static final int page_empty_make_up_show = 2131886845;

  public static final int page_empty_user_selected = 2131886846;

  public static final int password_toggle_content_description = 2131886847;

  public static final int path_password_eye = 2131886848;

  public static final int path_password_eye_mask_strike_through = 2131886849;

  public static final int path_password_eye_mask_visible = 2131886850;

  public static final int path_password_strike_through = 2131886851;

  /**
   * The payment ids take 2131886856 through 2131886864, one per outcome named in the field. A
   * caller reporting a purchase or restore result has to pick the field that matches that result,
   * since the numbers follow name order alone.
   */
  public static final int payment_already_purchase = 2131886856;

  public static final int payment_already_restore = 2131886857;

  public static final int payment_needs_login = 2131886858;

  public static final int payment_product_not_found = 2131886859;

  public static final int payment_purchase_failed = 2131886860;

  public static final int payment_purchase_success = 2131886861;

  public static final int payment_restore_empty_records = 2131886862;

  public static final int payment_restore_failed = 2131886863;

  public static final int payment_restore_success = 2131886864;

  /**
   * The premium_get ids and premium_purchased run 2131886868 to 2131886872, four above
   * payment_restore_success at 2131886864.
   */
  public static final int premium_get_order_info_error = 2131886868;

  public static final int premium_get_purchase_info_error = 2131886869;

  public static final int premium_get_receipt_error = 2131886870;

  public static final int premium_purchase_unavailable = 2131886871;

  public static final int premium_purchased = 2131886872;

  public static final int privacy_policy = 2131886873;

  /**
   * The profile ids span 2131886874 to 2131886890 in one run of seventeen. profile_cloth_collect
   * and profile_cloth_show sit next to each other by name.
   */
  public static final int profile_buyer_show = 2131886874;

  public static final int profile_cancel_favorites = 2131886875;

  public static final int profile_cloth_collect = 2131886876;

  public static final int profile_cloth_show = 2131886877;

  public static final int profile_edit_intro_hint = 2131886878;

  public static final int profile_edit_intro_placeholder = 2131886879;

  public static final int profile_empty = 2131886880;

  public static final int profile_fans_number_more_than_1k = 2131886881;

  public static final int profile_favorites = 2131886882;

  public static final int profile_local_items = 2131886883;

  public static final int profile_my_makeup = 2131886884;

  public static final int profile_no_account = 2131886885;

  public static final int profile_others_empty_selected_items = 2131886886;

  public static final int profile_others_makeup = 2131886887;

  public static final int profile_person_show = 2131886888;

  public static final int profile_premium_purchase = 2131886889;

  public static final int profile_publish_action_title = 2131886890;

  public static final int publish_added_makeup_to_share_tip = 2131886891;

  public static final int publish_approval_tip = 2131886892;

  public static final int publish_clothes_show_login_desc = 2131886893;

  public static final int publish_draft_continue_publish = 2131886894;

  public static final int publish_draft_discard = 2131886895;

  public static final int publish_draft_title = 2131886896;

  public static final int publish_get_makeup_image_failed = 2131886897;

  public static final int publish_get_thumbnail_failed = 2131886898;

  public static final int publish_image_crop_no_face = 2131886899;

  public static final int publish_known = 2131886900;

  public static final int publish_limit_selected_tags = 2131886901;

  public static final int publish_makeup = 2131886902;

  public static final int publish_original = 2131886903;

  public static final int publish_primary_preivew = 2131886904;

  public static final int publish_success = 2131886905;

  public static final int publish_tag = 2131886906;

  public static final int publish_text_placeholder = 2131886907;

  public static final int publish_title_placeholder = 2131886908;

  public static final int register_complete_material = 2131886911;

  public static final int relationship_follow = 2131886912;

  public static final int relationship_follow_success = 2131886913;

  public static final int relationship_follower = 2131886914;

  public static final int relationship_follower_count_more_than_1k = 2131886915;

  public static final int relationship_following = 2131886916;

  public static final int relationship_unfollow_alert = 2131886917;

  public static final int relationship_unfollow_success = 2131886918;

  public static final int resource_load_failed = 2131886919;

  public static final int resource_not_ready = 2131886920;

  public static final int role_camera_skip_alert_cancel = 2131886921;

  public static final int role_camera_skip_alert_msg = 2131886922;

  public static final int role_camera_skip_alert_ok = 2131886923;

  public static final int role_camera_skip_btn = 2131886924;

  public static final int role_camera_tip = 2131886925;

  public static final int role_create_preview_desc = 2131886926;

  public static final int role_create_preview_next = 2131886927;

  public static final int role_preview_body_label = 2131886928;

  public static final int role_preview_desc_label = 2131886929;

  public static final int role_preview_face_label = 2131886930;

  public static final int role_preview_gender_label = 2131886931;

  public static final int role_preview_hair_label = 2131886932;

  public static final int role_preview_male_open_toast = 2131886933;

  public static final int role_preview_result_done_btn = 2131886934;

  public static final int role_preview_result_retake_btn = 2131886935;

  public static final int role_preview_result_title = 2131886936;

  public static final int role_preview_take_button = 2131886937;

  public static final int score_moxie = 2131886940;

  public static final int search_all_count = 2131886941;

  public static final int search_empty_title = 2131886942;

  public static final int search_menu_title = 2131886943;

  public static final int search_placholder = 2131886944;

  public static final int search_result_empty = 2131886945;

  public static final int search_view_more = 2131886946;

  public static final int server_response_invalid = 2131886948;

  public static final int setting_about_app_name = 2131886949;

  public static final int setting_about_title = 2131886950;

  public static final int settings_about_section = 2131886951;

  public static final int settings_clothes_online_notification = 2131886952;

  /**
   * settings_comment_notfication (2131886953) and settings_comment_notification (2131886954)
   * differ by one letter but are separate fields with separate ids. The same holds for the later
   * notfication/notification pairs, so switching a caller from one spelling to the other also
   * switches which resource it reads.
   */
  public static final int settings_comment_notfication = 2131886953;

  public static final int settings_comment_notification = 2131886954;

  public static final int settings_item_switch_off = 2131886955;

  public static final int settings_item_switch_on = 2131886956;

  public static final int settings_logout = 2131886957;

  public static final int settings_logout_confirm = 2131886958;

  /**
   * settings_notfications_on (2131886959) and settings_notification_on (2131886960) differ in more
   * than one letter, and each points at its own entry.
   */
  public static final int settings_notfications_on = 2131886959;

  public static final int settings_notification_on = 2131886960;

  public static final int settings_notification_settings = 2131886961;

  public static final int settings_premium_description = 2131886962;

  public static final int settings_premium_detail = 2131886963;

  public static final int settings_premium_expire = 2131886964;

  public static final int settings_premium_open = 2131886965;

  public static final int settings_premium_subscript = 2131886966;

  public static final int settings_push_notfication_off_action = 2131886967;

  public static final int settings_push_notfication_off_note = 2131886968;

  /**
   * settings_push_notification_off_action is 2131886969, while its near twin with notfication in
   * the name is 2131886967. The two off_note fields are 2131886968 and 2131886970, so these four
   * interleave by name order.
   */
  public static final int settings_push_notification_off_action = 2131886969;

  public static final int settings_push_notification_off_note = 2131886970;

  public static final int settings_system_notfication = 2131886971;

  public static final int settings_system_notification = 2131886972;

  public static final int settings_title = 2131886973;

  public static final int settings_vip_description = 2131886974;

  public static final int settings_watermark = 2131886975;

  public static final int share_copy_clip_code = 2131886976;

  public static final int share_copy_clip_code_desc = 2131886977;

  public static final int share_copy_link_success = 2131886978;

  public static final int share_copy_toaster = 2131886979;

  public static final int share_manual_clip_code_copy = 2131886980;

  public static final int share_manual_dialog_title = 2131886981;

  public static final int share_manual_start_qq_app_text = 2131886982;

  public static final int share_manual_start_wx_app_text = 2131886983;

  public static final int share_panel_prompt = 2131886984;

  public static final int share_qq_uninstall_toaster = 2131886985;

  public static final int share_way_copy_link_name = 2131886986;

  public static final int share_way_qq_name = 2131886987;

  public static final int share_way_qzone_name = 2131886988;

  public static final int share_way_weixin_friend_name = 2131886989;

  public static final int share_way_weixin_name = 2131886990;

  public static final int share_weixin_uninstall_toaster = 2131886991;

  public static final int smart_gallery_dress_helper = 2131886992;

  public static final int smart_gallery_makeup_helper = 2131886993;

  public static final int status_bar_notification_info_overflow = 2131886997;

  public static final int sub_comment_reply = 2131886998;

  /**
   * The subscription ids run from 2131886999 to 2131887015 with one step of two, from
   * subscription_detail_priority_service at 2131887004 to subscription_limit_make_crowded at
   * 2131887006.
   */
  public static final int subscription_billing_connection_failed = 2131886999;

  public static final int subscription_detail_hidden_watermark = 2131887000;

  public static final int subscription_detail_no_limit_make_up = 2131887001;

  public static final int subscription_detail_no_limit_save = 2131887002;

  public static final int subscription_detail_priority_queue = 2131887003;

  public static final int subscription_detail_priority_service = 2131887004;

  public static final int subscription_limit_make_crowded = 2131887006;

  public static final int subscription_limit_make_up_tip = 2131887007;

  public static final int subscription_limit_premium = 2131887008;

  public static final int subscription_limit_save_tip = 2131887009;

  public static final int subscription_limit_watermark_tip = 2131887010;

  public static final int subscription_purchase = 2131887011;

  public static final int subscription_restore_failed = 2131887012;

  public static final int subscription_restore_no_need = 2131887013;

  public static final int subscription_restore_purchase = 2131887014;

  public static final int subscription_restore_success = 2131887015;

  /**
   * The nineteen task_ ids fill 2131887016 through 2131887034. The clothes and makeup variants of
   * each stage sit side by side, so a stage and a kind together choose one field.
   */
  public static final int task_cancelled = 2131887016;

  public static final int task_completed = 2131887017;

  public static final int task_downloading_clothes = 2131887018;

  public static final int task_downloading_makeup = 2131887019;

  public static final int task_failed = 2131887020;

  public static final int task_idle = 2131887021;

  public static final int task_preparing = 2131887022;

  public static final int task_processing_clothes = 2131887023;

  public static final int task_processing_makeup = 2131887024;

  public static final int task_queuing_clothes = 2131887025;

  public static final int task_queuing_makeup = 2131887026;

  public static final int task_running_title_clothes = 2131887027;

  public static final int task_running_title_makeup = 2131887028;

  public static final int task_sending_request_clothes = 2131887029;

  public static final int task_sending_request_makeup = 2131887030;

  public static final int task_timeout = 2131887031;

  public static final int task_unknown_error = 2131887032;

  public static final int task_uploading = 2131887033;

  public static final int task_uploading_makeup_reference = 2131887034;

  /**
   * test_key_2 is 2131887035 and is read like any other string key. Its name says nothing further
   * about the resource.
   */
  public static final int test_key_2 = 2131887035;

  public static final int toast_current_template_does_not_support_for_clothes = 2131887038;

  public static final int try_cloth_guide_instruction_tip_1 = 2131887040;

  public static final int try_cloth_guide_instruction_tip_2 = 2131887041;

  public static final int try_cloth_guide_instruction_tip_3 = 2131887042;

  public static final int try_cloth_guide_now = 2131887043;

  public static final int try_cloth_guide_title = 2131887044;

  public static final int try_clothes_normal_mode_desc = 2131887045;

  public static final int try_clothes_normal_mode_title = 2131887046;

  public static final int try_clothes_role_mode_desc = 2131887047;

  public static final int try_clothes_role_mode_title = 2131887048;

  /**
   * user_agreement is 2131887079, 31 above try_clothes_role_mode_title at 2131887048, another wide
   * step near the end.
   */
  public static final int user_agreement = 2131887079;

  /**
   * The v3_ fields are 2131887082 to 2131887085. The v3_home_2d_cloth_btn and v3_home_3d_cloth_btn
   * pair is one apart, unlike the editor 2d and 3d titles.
   */
  public static final int v3_clothes_editor_save_btn = 2131887082;

  public static final int v3_home_2d_cloth_btn = 2131887083;

  public static final int v3_home_3d_cloth_btn = 2131887084;

  public static final int v3_home_title = 2131887085;

  public static final int video_play_error = 2131887087;

  public static final int viewpager_bottom_sheet_behavior = 2131887088;

  public static final int watermark_clothes_image_name = 2131887089;

  public static final int watermark_makeup_image_name = 2131887090;

  public static final int watermark_vs_image = 2131887091;

  public static final int webview_load_page_failed = 2131887092;

  /**
   * The last id, 2131887093, is 0x7F1203F5, which is entry 1013 under the same layout as the first
   * field. It is 1003 above the first id, so the 757 constants here spread across 1004 possible
   * values. It also leaves 15596554 below Integer.MAX_VALUE, so every id stays a positive int.
   */
  public static final int webview_strict_transport_security = 2131887093;
}
