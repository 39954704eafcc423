/*
 * Lists remote config entries as enum constants, each carrying a group number, a server key and a
 * fallback; a new setting is a new constant with those three values, placed under its group's
 * comment.
 */
package app.config;

/**
 * The remote config values the app reads: the server groups them by {@link #mark} and names each
 * by {@link #apiKey}; {@link #defaultValue} is what AppConfig returns until the server has sent a
 * value (null: no value).
 */
public enum RemoteConfigKey {
    // app
    PRIVACY_VERSION(1, "privacy_version", ""),
    RELEASE_VERSION_LIST(1, "release_version_list", null),
    BETA_APK_CHECK(1, "beta_apk_check", null),
    SCREENSHOT_PUNISHMENT(1, "screenshot_punishment", null),
    SHARE_REGULAR(1, "share_regular", null),
    UPLOAD_PROTOCOL_VERSION(1, "upload_protocol_version", null),
    HOME_TAB_SELECTED(1, "home_tab_selected", null),
    AD_MIN_DISPLAY_DURATION_ID(1, "ad_min_display_duration", null),
    // login
    ONECLICK_LOGIN_ENABLE(2, "oneclick_login_enable", null),
    LOGIN_NEED_INFO_OTHERS(2, "login_need_info_others", null),
    LOGIN_NEED_INFO_PUBLISH_COMMENT(2, "login_need_info_publish_comment", null),
    LOGIN_NEED_INFO_PUBLISH_MAKEUP(2, "login_need_info_publish_makeup", null),
    LOGIN_NEED_INFO_PURCHASE_PREMIUM(2, "login_need_info_purchase_premium", null),
    // fusion and effects
    ALIGN_IMG_SIZE(3, "align_img_size", "1024"),
    FUSION_TYPE(3, "fusion_type", null),
    FUSION_EXPERIMENTAL(3, "fusion_experimental", null),
    /**
     * Its default packs two names into one comma-separated string.
     */
    DEFAULT_2D_EFFECT_LIST(3, "default_2d_effect_list", "templates,actions"),
    DEFAULT_USE_MAKEUP_EYEBROW(3, "default_use_makeup_eyebrow", null),
    MAKEUP_DEFAULT_COLOR(3, "makeup_default_color", null),
    MAKEUP_DEFAULT_INTENSITY(3, "makeup_default_intensity", null),
    ENCODE_TYPE(3, "encode_type", null),
    EFFECTS_SAVE_FPS(3, "effects_save_fps", null),
    EFFECTS_SAVE_BITRATE(3, "effects_save_bitrate", null),
    EFFECTS_SAVE_I_FRAME_INTERVAL(3, "effects_save_i_frame_interval", null);

    /**
     * Group number shared by neighbouring constants: 1 under the app comment, 2 under login, 3
     * under fusion and effects.
     */
    public final int mark;
    public final String apiKey;
    /**
     * Kept as text whatever the setting's type, so a number such as ALIGN_IMG_SIZE's 1024 has to
     * be parsed by whoever reads it.
     */
    public final String defaultValue;

    /**
     * An enum constructor runs once per constant and the fields are final, so these values do not
     * change at run time.
     */
    RemoteConfigKey(int mark, String apiKey, String defaultValue) {
        this.mark = mark;
        this.apiKey = apiKey;
        this.defaultValue = defaultValue;
    }
}
