/*
 * Central list of string constants naming stored entries, plus two integer version numbers. As
 * interface fields, every member is implicitly public static final, so callers reference them as
 * KVKeys.NAME or by implementing the interface. The nested ScreenShot interface groups its key,
 * reached as KVKeys.ScreenShot.ShotCount.
 */
package com.tellavo.framework.storage.sp;

/**
 * description---管理所有存储key
 */

public interface KVKeys {

    int DEFAULT_VERSION = 2;                      //默认版本号
    String DRESS_ACTION_LIST = "cached_dress_action_list";

    /**
     * The string values, not the constant names, are what gets stored, so changing a value makes
     * entries saved under the old string unreachable through this constant.
     */
    String KEY_LOGIN_USER_TOKEN = "account_login_user_token";
    String KEY_LOGIN_USER_DATA = "account_login_user_data";
    String KEY_LOGIN_USER_NEED_INFO = "key_login_user_need_info";
    String LANGUAGE_SETTING = "language_setting";
    String THEME_COLOR = "theme_color";
    String IS_BETA_APK = "is_beta_apk";
    String LAST_FUSION_IMG_INFO = "last_fusion_img_info";
    String UN_FINISHED_FUSION_PARAMS = "unfinished_fusion_params";

    String HOME_CATEGORY_LIST = "home_category_list";
    String UPDATA_LATEST_VERSION = "updata_latest_version";
    String UPDATA_IGNORE_VERSION = "updata_ignore_version";
    String CUR_SHOW_PRIVACY = "cur_show_privacy";
    /**
     * The explicit final static matches what every other field here already is implicitly.
     * SEARCH_HISTORY, CLOTHER_SEARCH_HISTORY and IMAGE_SEARCH_HISTORY use distinct strings, so
     * each history lives under its own entry.
     */
    final static String SEARCH_HISTORY = "search_history";
    /**
     * 制定默认支付渠道
     */
    String DEFAULT_PAYMENT_CHANNEL = "default_payment_channel";

    /**
     * 是否需要检查微信支付结果
     */
    String PAY_WX_NEED_CHECK = "pay_wx_need_check";
    /**
     * 待支付的商品id
     */
    String PAY_WX_PENDING_PRODUCT_ID = "pay_wx_pending_product_id";
    /**
     * 待支付的商品对应渠道
     */
    String PAY_WX_PENDING_PRODUCT_CHANNEL = "pay_wx_pending_product_channel";
    /**
     * 待支付订单的orderId
     */
    String PAY_WX_PENDING_ORDER_ID = "pay_wx_pending_order_id";

    String CARD_CATEGORY_LIST = "card_category_list";

    /**
     * 最新的水印选择
     */
    String LATEST_SELECT_WATERMARK = "latest_select_watermark";

    /**
     * Its value differs from FILTER_ICON_HAS_GENERATE's only by the "_v1" suffix, so the two
     * constants address separate entries.
     */
    String KEY_FILTER_ICON_GENERATE = "filter_icon_has_generate_v1";
    /**
     * 美颜微调有关key
     */
    String RECORDER_THIN_VAL = "recorder_thin_val";
    String RECORDER_SKIN_VAL = "recorder_skin_val";
    String APPCONFIG_CACHE_PREFIX = "appconfig_cache_";

    /**
     * 版本号
     */
    int CUR_FILTER_ICON_VERSION = 1;

    String PAY_WX_LAST_CONTRACT_PAY_TIME = "pay_wx_last_contract_pay_time";

    String SELF_SHARE_CODE = "self_share_code";

    String NOTICE_IS_VISIBLE = "notice_is_visible";

    String CLOTHER_SEARCH_HISTORY = "clother_search_history";

    String MAKE_UP_VIDEO_IS_MUTE = "make_up_video_is_mute";

    String MAKE_UP_VIDEO_INFO = "make_up_video_info";

    String DEFAULT_MAKEUP_COLOR = "default_makeup_color";
    String DEFAULT_MAKEUP_INTENSITY = "default_makeup_intensity";

    /**
     * 看全景引导
     */
    String KEY_GUID_PANORAMA_SCROLL_TIP_RECORD = "guid_panorama_scroll_tip_record";


    String FILTER_ICON_HAS_GENERATE = "filter_icon_has_generate";

    /**
     * 是否已经提示过试衣功能
     */
    String TRY_CLOTH_FIRST_TIME_RECORD = "try_cloth_first_time_record";

    String RECENT_FUSION_SOURCE = "recent_fusion_source";

    String UPLOAD_PROTOCOL_VERSION = "upload_protocol_version";

    String MAKE_UP_VIDEO_IS_FIRST_PLAY = "make_up_video_is_first_play";

    String IMAGE_SEARCH_HISTORY = "image_search_history";

    String SCREENSHOT_PUNISHMENT = "screenshot_punishment";

    interface ScreenShot {
        String ShotCount = "shot_count";
    }

}
