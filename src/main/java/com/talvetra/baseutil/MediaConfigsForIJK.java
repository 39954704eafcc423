/*
 * Holds one process-wide set of media settings, filled from a JSON config string given to
 * updateConfigs and read by other code through typed getters or the public fields. Each update
 * first resets a few flag fields, then checks the known keys in a fixed order and copies each one
 * found into a field. Most keys that are absent leave their field at its earlier value, while a
 * few are read with a default on every update. Adaptive size tiers become AdaptSizeItem entries
 * sorted by bitrate, and nested objects become MediaCVConfig and Cam instances or null. It also
 * keeps an offset between the local clock and a supplied network time, so callers can read
 * corrected time and learn when to sync again.
 */
package com.talvetra.baseutil;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析下发的 configdata JSON，保存各项媒体配置（单例）
 */
public final class MediaConfigsForIJK {
    /**
     * Set from index 0 of the comm_parms array and cleared back to 0 by reset at the start of
     * every update; it counts as on only when exactly 1.
     */
    public int use_vila_decode = 0;//0 不使用，1 使用
    public int use_vila_encode = 0;//0 不使用，1 使用
    public int use_nc_dynamic = 0;//0不使用降噪动态等级，1使用
    /**
     * Set from comm_parms index 3 and returned as a raw int by getUseNcType, so values beyond 0
     * and 1 pass through unchanged.
     */
    public int use_nc_vad_sc = 0;//nc 模式
    /**
     * Set from comm_parms index 4 and returned as a raw level by getUseMmrtcHighAudioQualityLevel.
     */
    public int use_mmrtc_HighAudioQualityLevel = 0;//高音质音频采集方案等级

    /**
     * Reset to 0 on every update and read from no JSON key here, so getUseMmrtcSteroCapture
     * reports true only if other code writes 1 to this public field after an update.
     */
    public int use_mmrtc_steroCapture = 0;//是否使用双声道
    /**
     * Set from comm_parms index 5; unlike the other comm_parms fields it is not cleared by reset,
     * so an update without comm_parms keeps the last value.
     */
    public int use_camera_selectFps = 0;//0不使用采集帧率选择，1使用

    /*
    采集帧率阈值，配合 use_camera_selectFps 使用
    */
    public int camera_fps_threshold = 0;
    /**
     * Set from agora_minkbs index 0 (default 0) and cleared by reset; getAgoraMinBitrate also
     * needs the percent field to be in range.
     */
    public int agora_min_bitrate_enable = 0;
    /**
     * Set from agora_minkbs index 1, which defaults to 100 when that index is missing, but reset
     * sets it to 0 when the key is absent, and getAgoraMinPercent turns 0 into 1.0.
     */
    public int agora_min_bitrate_percent = 0;

    /**
     * 新美白模式，-1 表示未配置
     */
    public int use_new_whiten = -1;
    /***
     * USM 锐化
     */
    public int usm_enable = 0;
    /**
     * Stored as the config's integer percent divided by 100, so 70 in use_usm becomes 0.7f; a
     * missing index gives 0.
     */
    public float usm_value_sharp = 0.7f;
    public float usm_value_saturation = 1.2f;
    /**
     * Read from beauty_config.faceSkip with default 1 whenever beauty_config is present; otherwise
     * the previous value stays.
     */
    public int faceSkip = 1;


    /**
     * Read with optInt on every update, so a config without this key turns it off.
     */
    public int enable_audio_media_headset = 0; // 声网是否启动耳机优化
    /**
     * Overwritten only when its key is present; otherwise it keeps its previous value.
     */
    public int enable_weila_audio_media_headset = 0;//weila 是否启动耳机优化

    /**
     * Read with optInt on every update, so a config without the key sets it back to 0.
     */
    public int adapt_denoise_level = 0;
    public int system_fps = 0; // 0 关闭；1 开启

    /**
     * Kept sorted by descending bitrate and filled only while empty; nothing in this class clears
     * it, so after the first non-empty adapt_size later updates leave it as is.
     */
    public List<AdaptSizeItem> mAdaptSizeList = new ArrayList<>();
    public int media_im_log_enable = 0;//IM 日志上传 0 关闭；1开启
    public boolean enableWeilaVBR = true;//weila 是否启用 VBR
    public boolean enableVBRLimit = false;//是否限制 VBR
    /**
     * These three adaptive fields start at -1, meaning unset, and reset does not touch them;
     * isAdaptBrFrUpdated needs all three set.
     */
    public int adapt_br_step = -1;
    public int adapt_br_min = -1;
    public int adapt_fr_min = -1;
    /**
     * Replaced by a new object when cv_config is a JSON object in the config, and set to null
     * otherwise.
     */
    public MediaCVConfig cv_config;

    //quic 代理的配置
    public String mQuicProxyConfig = null;
    //quic 自适应最低码率
    public int quic_adapt_br_min = -1;

    public boolean enableV3LogReport = true;

    public boolean mUseWeilaDec = false;
    public boolean mUseWeilaEnc = false;

    public int enable_audio_high_quality = 0;// 是否开启高音质

    /**
     * Replaced by a new Cam when the config holds a cam object, and set to null otherwise.
     */
    public Cam cam;

    /**
     * Network time recorded at the last sync; 0 means no sync yet, which isNtpTimeInited relies
     * on.
     */
    public long mNtpUpdateTimeMs = 0;

    /**
     * Local clock minus network time; getNtpCurrentTimeMillis subtracts it from the local clock to
     * get corrected time.
     */
    public long ntpDeltMs = 0;

    /**
     * Longest allowed age of the last sync before isNtpTimeNeedRefresh asks for a new one: 3600000
     * ms by default.
     */
    public long refreshTimeDeltMs = 60 * 60 * 1000;

    private MediaConfigsForIJK() {
    }

    /**
     * The JVM creates the instance once, when the holder class is first used, so every call
     * returns the same object.
     */
    public static MediaConfigsForIJK getInstance() {
        return Sigleton.sInstance;
    }

    /**
     * A non-static inner class, so each item holds a reference to the outer instance; the natural
     * order is by descending br.
     */
    public class AdaptSizeItem implements Comparable<AdaptSizeItem> {
        public Integer br;
        public int w;
        public int h;

        public AdaptSizeItem(int br, int w, int h) {
            this.br = br;
            this.w = w;
            this.h = h;
        }

        public Integer getBr() {
            return br;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        @Override
        public String toString() {
            return "AdaptSizeItem{" +
                    "br=" + br +
                    ", w=" + w +
                    ", h=" + h +
                    '}';
        }

        /**
         * Compares the other item's br with this one's, which reverses the usual order: for br
         * 400, 1500 and 800, Collections.sort gives 1500, 800, 400.
         */
        @Override
        public int compareTo(@NonNull AdaptSizeItem adaptSizeItem) {
            return adaptSizeItem.getBr().compareTo(getBr());
        }
    }

    /**
     * Holder whose static field delays creating the single instance until getInstance first needs
     * it.
     */
    static class Sigleton {
        public static MediaConfigsForIJK sInstance = new MediaConfigsForIJK();
    }

    private void addAdaptSizeItem(int br, int w, int h) {
        mAdaptSizeList.add(new AdaptSizeItem(br, w, h));
    }

    /**
     * Parses configData and applies each recognised key; flag only labels log lines. A
     * JSONException from the constructor or any get call ends processing with no error raised, so
     * fields assigned earlier in this pass keep their new values and the rest stay as before.
     */
    private void configDataProcess(String configData, int flag) {
        // Clears only the comm_parms flags, the agora values, system_fps and stereo capture; every
        // other field carries over unless the config sets it.
        reset();
        DebugLog.d("configdata", flag + " configJson " + configData);

        JSONObject b64configJson;
        try {
            // Text that is not a JSON object throws here, so after reset nothing else changes.
            b64configJson = new JSONObject(configData);

            if (b64configJson.has("enableVBR")) {
                int enableVBRInt = b64configJson.getInt("enableVBR");
                DebugLog.d("configdata", flag + " enableVBR " + enableVBRInt);
                // Any value other than 1 disables VBR; an absent key keeps the previous value,
                // which starts as true.
                setEnableWeilaVBR(enableVBRInt == 1);
            }

            if (b64configJson.has("enable_vbr_limit")) {
                int enableVBRLimitInt = b64configJson.getInt("enable_vbr_limit");
                DebugLog.d("devuser", flag + " enable_vbr_limit " + enableVBRLimitInt);
                setEnableVBRLimit(enableVBRLimitInt == 1);
            }

            if (b64configJson.has("adapt_br_step")) {
                int adapt_br_step = b64configJson.getInt("adapt_br_step");
                DebugLog.d("configdata", flag + " adapt_br_step " + adapt_br_step);
                setAdapt_br_step(adapt_br_step);
            }

            if (b64configJson.has("adapt_br_min")) {
                int adapt_br_min = b64configJson.getInt("adapt_br_min");
                DebugLog.d("configdata", flag + " adapt_br_min " + adapt_br_min);
                setAdapt_br_min(adapt_br_min);
            }

            if (b64configJson.has("adapt_fr_min")) {
                int adapt_fr_min = b64configJson.getInt("adapt_fr_min");
                DebugLog.d("configdata", flag + " adapt_fr_min " + adapt_fr_min);
                setAdapt_fr_min(adapt_fr_min);
            }

            //对接配置quic_sender_info
            if (b64configJson.has("quic_sender_info")) {
                String quic_config = b64configJson.getString("quic_sender_info");
                Log.e("configdata", flag + ", quic_config " + quic_config);
                setProxyConfig(quic_config);
            }

            // Both keys must be present; each value is fetched with getString and then parsed as a
            // decimal int.
            if (b64configJson.has("quic_adapt_br_min") && b64configJson.has("enable_quic_push_bitrate_change")) {
                int minQuicBitrate = Integer.parseInt(b64configJson.getString("quic_adapt_br_min"));
                int quicChange = Integer.parseInt(b64configJson.getString("enable_quic_push_bitrate_change"));
                setProxyAdaptConfig(minQuicBitrate, quicChange);
            }

            // Parsed only while the list is empty, so the first non-empty adapt_size is the one
            // kept.
            if (b64configJson.has("adapt_size") && isAdaptSizeListEmpty()) {
                JSONArray adaptSize = b64configJson.getJSONArray("adapt_size");
                DebugLog.d("configdata", "player adapt_size " + adaptSize.length());

                for (int i = 0; i < adaptSize.length(); i++) {
                    // A missing br, width or height becomes -1; the entry is still added, not
                    // skipped.
                    int br = adaptSize.getJSONObject(i).optInt("br", -1);
                    int w = adaptSize.getJSONObject(i).optInt("width", -1);
                    int h = adaptSize.getJSONObject(i).optInt("height", -1);
                    addAdaptSizeItem(br, w, h);
                    DebugLog.d("configdata", "br " + br + " w " + w + " h " + h);
                }

                // Sorting after all entries are added puts the highest br first.
                sortAdaptSizeList();
            }

            if (b64configJson.has("beauty_config")) {
                JSONObject beauty_config = b64configJson.optJSONObject("beauty_config");
                // optInt returns 0 when use_new_whiten is missing, so the -1 unset marker is lost
                // once any beauty_config arrives.
                use_new_whiten = beauty_config.optInt("use_new_whiten");
                JSONArray usm_config = beauty_config.optJSONArray("use_usm");
                if (usm_config != null) {
                    // use_usm is positional: enable flag, sharpness percent, saturation percent;
                    // missing indices read as 0.
                    usm_enable = usm_config.optInt(0);
                    usm_value_sharp = usm_config.optInt(1) / 100.0f;
                    usm_value_saturation = usm_config.optInt(2) / 100.0f;
                    DebugLog.d("configdata", "beauty_config "
                            + usm_config.toString()
                            + "/" + usm_enable
                            + "/" + usm_value_sharp
                            + "/" + usm_value_saturation);
                } else {
                    DebugLog.d("configdata", "beauty_config no usm");
                }
                faceSkip = beauty_config.optInt("faceSkip", 1);

            }

            if (b64configJson.has("comm_parms")) {
                JSONArray comm_config = b64configJson.optJSONArray("comm_parms");
                if (comm_config != null) {
                    // comm_parms is positional, with indices 0 to 6 mapped to the fields below;
                    // missing indices read as 0.
                    use_vila_decode = comm_config.optInt(0);
                    use_vila_encode = comm_config.optInt(1);
                    use_nc_dynamic = comm_config.optInt(2);
                    use_nc_vad_sc = comm_config.optInt(3);
                    use_mmrtc_HighAudioQualityLevel = comm_config.optInt(4);
                    use_camera_selectFps = comm_config.optInt(5);
                    camera_fps_threshold = comm_config.optInt(6);
                    DebugLog.d("configdata", "comm_parms " + comm_config.toString());
                    DebugLog.d("configdata", "comm_parms "
                            + use_vila_decode
                            + "/" + use_vila_encode
                            + "/" + use_nc_dynamic
                            + "/" + use_nc_vad_sc);
                } else {
                    DebugLog.d("configdata", "comm_parms no comm_parms");
                }
            }
            if (b64configJson.has("agora_minkbs")) {
                JSONArray agora_config = b64configJson.optJSONArray("agora_minkbs");
                if (agora_config != null) {
                    agora_min_bitrate_enable = agora_config.optInt(0, 0);
                    agora_min_bitrate_percent = agora_config.optInt(1, 100);
                    DebugLog.d("configdata", "agora_minkbs " + agora_config.toString());
                    DebugLog.d("configdata", "agora_minkbs "
                            + agora_min_bitrate_enable
                            + "/" + agora_min_bitrate_percent);
                } else {
                    DebugLog.d("configdata", "agora_minkbs no agora_minkbs");
                }
            }

            // These three reads use optInt with no has check, so each update without the key sets
            // the field to 0.
            enable_audio_high_quality = b64configJson.optInt("enable_audio_high_quality");

            enable_audio_media_headset = b64configJson.optInt("enable_audio_media_headset");

            adapt_denoise_level = b64configJson.optInt("adapt_denoise_level");

            // Guarded by has, so an absent key keeps the earlier value, unlike the three reads
            // above.
            if (b64configJson.has("enable_weila_audio_media_headset")) {
                enable_weila_audio_media_headset = b64configJson.optInt("enable_weila_audio_media_headset");
            }

            if (b64configJson.has("media_im_log_enable")) {
                media_im_log_enable = b64configJson.optInt("media_im_log_enable");
            }


            JSONObject cv_config = b64configJson.optJSONObject("cv_config");
            if (cv_config != null) {
                // The new object is attached before its fields are filled; keys that are not given
                // stay at 0 or false.
                MediaCVConfig mMediaCVConfig = new MediaCVConfig();
                this.setCv_config(mMediaCVConfig);
                mMediaCVConfig.setBusiness_type(cv_config.optInt("business_type"));
                mMediaCVConfig.setFace_alignment_version(cv_config.optInt("face_alignment_version"));
                mMediaCVConfig.setMax_faces(cv_config.optInt("max_faces"));
                mMediaCVConfig.setPose_estimation_type(cv_config.optInt("pose_estimation_type"));
                // The integer from the JSON is stored as is, and getPose_stable_coef scales it by
                // 0.01.
                mMediaCVConfig.setPose_stable_coef(cv_config.optInt("pose_stable_coef"));
                mMediaCVConfig.setNpd_accelerate(cv_config.optBoolean("npd_accelerate"));
                mMediaCVConfig.setUse_npd(cv_config.optBoolean("use_npd"));
                mMediaCVConfig.setUse_mix(cv_config.optBoolean("use_mix"));
                mMediaCVConfig.setEnable_expression(cv_config.optBoolean("enable_expression"));
                mMediaCVConfig.setEnable_eye_classify(cv_config.optBoolean("enable_eye_classify"));
                mMediaCVConfig.setEnable_beauty(cv_config.optBoolean("enable_beauty"));
                mMediaCVConfig.setEnable_skin(cv_config.optBoolean("enable_skin"));
                mMediaCVConfig.setEnable_face_warp_gradual(cv_config.optBoolean("enable_face_warp_gradual"));
                mMediaCVConfig.setFace_warp_gradual_thresh(cv_config.optInt("face_warp_gradual_thresh"));
            } else {
                this.setCv_config(null);
            }

            system_fps = b64configJson.optInt("system_fps");

            JSONObject cam = b64configJson.optJSONObject("cam");
            if (cam != null) {
                Cam mCam = new Cam();
                this.setCam(mCam);
                // Camera2 is enabled only for exactly 1; cameraFps is 20 when the key is absent.
                mCam.setEnableCamera2(cam.optInt("enableCamera2") == 1);
                mCam.cameraFps = cam.optInt("cameraFps", 20);
            } else {
                this.setCam(null);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Entry point for new config text; the whole string is processed again on each call, with flag
     * 0.
     */
    public void updateConfigs(String configstr) {
        configDataProcess(configstr, 0);
    }

    private void reset() {
        use_vila_decode = 0;
        use_vila_encode = 0;
        use_nc_dynamic = 0;
        use_nc_vad_sc = 0;
        system_fps = 0;
        agora_min_bitrate_enable = 0;
        agora_min_bitrate_percent = 0;
        use_mmrtc_HighAudioQualityLevel = 0;
        use_mmrtc_steroCapture = 0;
    }

    private void setAdapt_br_step(int adapt_br_step) {
        this.adapt_br_step = adapt_br_step;
    }

    private void setAdapt_br_min(int adapt_br_min) {
        this.adapt_br_min = adapt_br_min;
    }

    private void setAdapt_fr_min(int adapt_fr_min) {
        this.adapt_fr_min = adapt_fr_min;
    }

    private void setProxyConfig(String quicConfig) {
        mQuicProxyConfig = quicConfig;
    }

    private void setProxyAdaptConfig(int minQuicBitrate, int quicChange) {
        this.quic_adapt_br_min = minQuicBitrate;
        //quicChange 未使用
    }

    public boolean hasProxyConfig() {
        return mQuicProxyConfig != null;
    }

    /**
     * 是否配置了 quic 自适应最低码率
     */
    public boolean hasProxyAdaptConfig() {
        // -1 is the initial marker, and reset does not touch this field, so once set it persists
        // through updates that lack the quic keys.
        return quic_adapt_br_min != -1;
    }

    /**
     * 生成 quic 码率配置，格式 {maxBitrate:%d,minBitrate:%d}
     */
    public String getProxyAdaptConfig(int maxBitrate) {
        // For maxBitrate 2000 and a stored minimum of 500 this returns
        // {maxBitrate:2000,minBitrate:500}; if the minimum was never set the string holds -1,
        // which hasProxyAdaptConfig reports.
        return "{maxBitrate:"+maxBitrate+",minBitrate:"+quic_adapt_br_min+"}";
    }


    public String getProxyConfig() {
        return mQuicProxyConfig;
    }

    public boolean getUseCameraSelectFps() {
        return use_camera_selectFps == 1;
    }

    private void sortAdaptSizeList() {
        // Uses AdaptSizeItem.compareTo, so the order is descending br; Collections.sort is stable,
        // so items with equal br keep their insertion order.
        Collections.sort(mAdaptSizeList);
        for (AdaptSizeItem item : mAdaptSizeList) {
            DebugLog.d("configdata", item.toString());
        }
    }

    public boolean getUseVilaEncode() {
        return use_vila_encode == 1;
    }

    public boolean getUseVilaDecode() {
        return use_vila_decode == 1;
    }

    public boolean getUseNcDynamic() {
        return use_nc_dynamic == 1;
    }

    /**
     * nc 模式
     */
    public int getUseNcType() {
        return use_nc_vad_sc;
    }

    public int getUseNewWhiten() {
        return use_new_whiten;
    }

    public void setUseNewWhiten(int useNewWhiten) {
        use_new_whiten = useNewWhiten;
    }

    public void setUseWeilaDec(int value) {
        use_vila_decode = value;
    }

    public void setUseWeilaEnc(int value) {
        use_vila_encode = value;
    }

    public boolean getAgoraMinBitrate() {
        // True only when the percent lies within 1 to 100 and the enable flag is 1; after reset
        // with no agora_minkbs the percent is 0, giving false.
        return agora_min_bitrate_percent >= 1 && agora_min_bitrate_percent <= 100 && agora_min_bitrate_enable == 1;
    }

    public float getAgoraMinPercent() {
        // A percent of 60 gives 0.6f; any value outside 1 to 100, including 0 after reset, gives
        // 1.0f.
        if (agora_min_bitrate_percent >= 1 && agora_min_bitrate_percent <= 100) {
            return (float) agora_min_bitrate_percent / 100;
        } else {
            return 1.0f;
        }
    }

    public boolean getUseMmrtcSteroCapture() {
        return use_mmrtc_steroCapture == 1;
    }

    public int getUseMmrtcHighAudioQualityLevel() {
        return use_mmrtc_HighAudioQualityLevel;
    }

    public boolean getUsmEnable() {
        return usm_enable == 1;
    }

    public float getUsmSharp() {
        return usm_value_sharp;
    }

    public boolean isEnableSystemFPS() {
        return system_fps == 1;
    }

    public void setEnableSystemFPS(boolean enable) {
        if (enable) {
            system_fps = 1;
        } else {
            system_fps = 0;
        }
    }

    public void setUsmEnable(int value) {
        usm_enable = value;
    }

    public void setUsmValueSharp(float value) {
        usm_value_sharp = value;
    }

    public float getUsmSaturation() {
        return usm_value_saturation;
    }

    public void setUsmValueSaturation(float value) {
        usm_value_saturation = value;
    }

    public int getAdaptDenoiseLevel() {
        return adapt_denoise_level;
    }

    public boolean getEnableAudioMediaHeadset() {
        return enable_audio_media_headset == 1;
    }

    public boolean getEnableWeilaAudioMediaHeadSet() {
        return enable_weila_audio_media_headset == 1;
    }


    /**
     * Returns the stored list itself, so changes a caller makes alter the kept tiers and their
     * order.
     */
    public List<AdaptSizeItem> getAdaptSizeList() {
        return mAdaptSizeList;
    }

    public int getMediaImLogEnable() {
        return media_im_log_enable;
    }

    public boolean isAdaptSizeListEmpty() {
        return mAdaptSizeList.isEmpty();
    }

    public boolean isEnableWeilaVBR() {
        return enableWeilaVBR;
    }

    public void setEnableWeilaVBR(boolean enableWeilaVBR) {
        this.enableWeilaVBR = enableWeilaVBR;
    }

    private void setEnableVBRLimit(boolean enableVBRLimitBoolean) {
        enableVBRLimit = enableVBRLimitBoolean;
    }

    public boolean getEnableVBRLimit() {
        return enableVBRLimit;
    }

    public int getAdapt_br_step() {
        return adapt_br_step;
    }

    public int getAdapt_br_min() {
        return adapt_br_min;
    }

    public int getAdapt_fr_min() {
        return adapt_fr_min;
    }

    /**
     * br/fr 自适应参数是否均已配置
     */
    public boolean isAdaptBrFrUpdated() {
        // All three fields must differ from -1; while any one key is still missing from the
        // configs, this stays false.
        return adapt_br_step != -1
                && adapt_br_min != -1
                && adapt_fr_min != -1;
    }

    public MediaCVConfig getCv_config() {
        return cv_config;
    }

    public void setCv_config(MediaCVConfig cv_config) {
        this.cv_config = cv_config;
    }

    public int getCameraFpsThreshold() {
        return camera_fps_threshold;
    }

    public boolean isEnableV3LogReport() {
        return enableV3LogReport;
    }

    public void setEnableV3LogReport(boolean enableV3LogReport) {
        this.enableV3LogReport = enableV3LogReport;
    }


    public int getEnableAudioHighQuality() {
        return enable_audio_high_quality;
    }

    public void setCam(Cam cam) {
        this.cam = cam;
    }

    public Cam getCam() {
        return cam;
    }

    public int getFaceSkip() {
        return faceSkip;
    }

    public void setFaceSkip(int faceSkip) {
        this.faceSkip = faceSkip;
    }

    public void setNtpCurrentTimeMillis(long time, long timecost) {
        // Adds timecost to time and subtracts the sum from the local clock. Example: local clock
        // 10000, time 9000 and timecost 200 give mNtpUpdateTimeMs 9200 and ntpDeltMs 800.
        mNtpUpdateTimeMs = time + timecost;
        ntpDeltMs = System.currentTimeMillis() - mNtpUpdateTimeMs;
        DebugLog.pf("HttpRequester", "appNtpTimeMs " + ntpDeltMs + " / cost " + timecost);
    }

    public boolean isNtpTimeInited() {
        return mNtpUpdateTimeMs != 0;
    }

    public boolean isNtpTimeNeedRefresh() {
        // True when no sync has happened, or when more than refreshTimeDeltMs of corrected time
        // has passed since the sync. With the default hour, a sync at 9200 needs refreshing once
        // corrected time passes 3609200.
        return !isNtpTimeInited() || getNtpCurrentTimeMillis() - mNtpUpdateTimeMs > refreshTimeDeltMs;
    }

    public long getNtpCurrentTimeMillis() {
        // Continuing the example, a later local reading of 12000 gives 11200.
        return System.currentTimeMillis() - ntpDeltMs;
    }

    public void setRefreshTimeDeltMs(long refreshTimeDeltMs) {
        // Values under one minute are ignored, and the previous interval is kept.
        if(refreshTimeDeltMs >= 60 * 1000) {
            this.refreshTimeDeltMs = refreshTimeDeltMs;
        }
    }

    /**
     * Holder for face-analysis settings filled from cv_config; fields not set by the parser keep
     * Java's zero and false.
     */
    public static class MediaCVConfig {
        // 业务类型
        public int business_type;
        // 人脸对齐算法版本
        public int face_alignment_version;
        // 最大人脸数量
        public int max_faces;
        // 姿态估计使用的模型类型
        public int pose_estimation_type;
        // 姿态稳定系数（百分数，读取时乘以 0.01）
        public float pose_stable_coef;
        // 是否使用NPD加速
        public boolean npd_accelerate;
        // 是否使用NPD
        public boolean use_npd;
        // 是否使用mix
        public boolean use_mix;
        // 是否开启表情检测功能
        public boolean enable_expression;
        // 是否启动眼睛状态检测功能
        public boolean enable_eye_classify;
        // 是否启用美颜功能
        public boolean enable_beauty;
        // 是否开启皮肤检测功能
        public boolean enable_skin;
        // 是否开启脸部变形渐变
        public boolean enable_face_warp_gradual;
        // 脸部变形渐变阈值
        public int face_warp_gradual_thresh;

        public int getBusiness_type() {
            return business_type;
        }

        public void setBusiness_type(int business_type) {
            this.business_type = business_type;
        }

        public int getFace_alignment_version() {
            return face_alignment_version;
        }

        public void setFace_alignment_version(int face_alignment_version) {
            this.face_alignment_version = face_alignment_version;
        }

        public int getMax_faces() {
            return max_faces;
        }

        public void setMax_faces(int max_faces) {
            this.max_faces = max_faces;
        }

        public int getPose_estimation_type() {
            return pose_estimation_type;
        }

        public void setPose_estimation_type(int pose_estimation_type) {
            this.pose_estimation_type = pose_estimation_type;
        }

        /**
         * A stored value of 80 gives 0.8f.
         */
        public float getPose_stable_coef() {
            return pose_stable_coef * 0.01f;
        }

        public void setPose_stable_coef(float pose_stable_coef) {
            this.pose_stable_coef = pose_stable_coef;
        }

        public boolean isNpd_accelerate() {
            return npd_accelerate;
        }

        public void setNpd_accelerate(boolean npd_accelerate) {
            this.npd_accelerate = npd_accelerate;
        }

        public boolean isUse_npd() {
            return use_npd;
        }

        public void setUse_npd(boolean use_npd) {
            this.use_npd = use_npd;
        }

        public boolean isUse_mix() {
            return use_mix;
        }

        public void setUse_mix(boolean use_mix) {
            this.use_mix = use_mix;
        }

        public boolean isEnable_expression() {
            return enable_expression;
        }

        public void setEnable_expression(boolean enable_expression) {
            this.enable_expression = enable_expression;
        }

        public boolean isEnable_eye_classify() {
            return enable_eye_classify;
        }

        public void setEnable_eye_classify(boolean enable_eye_classify) {
            this.enable_eye_classify = enable_eye_classify;
        }

        public boolean isEnable_beauty() {
            return enable_beauty;
        }

        public void setEnable_beauty(boolean enable_beauty) {
            this.enable_beauty = enable_beauty;
        }

        public boolean isEnable_skin() {
            return enable_skin;
        }

        public void setEnable_skin(boolean enable_skin) {
            this.enable_skin = enable_skin;
        }

        public boolean isEnable_face_warp_gradual() {
            return enable_face_warp_gradual;
        }

        public void setEnable_face_warp_gradual(boolean enable_face_warp_gradual) {
            this.enable_face_warp_gradual = enable_face_warp_gradual;
        }

        public int getFace_warp_gradual_thresh() {
            return face_warp_gradual_thresh;
        }

        public void setFace_warp_gradual_thresh(int face_warp_gradual_thresh) {
            this.face_warp_gradual_thresh = face_warp_gradual_thresh;
        }
    }

    /**
     * Camera settings from the cam object; when the object exists but cameraFps is missing, the
     * parser writes 20, the same as the field's initial value.
     */
    public static class Cam {
        public boolean enableCamera2 = false; // 是否启用 Camera2
        public int cameraFps = 20; // 采集帧率

        public boolean isEnableCamera2() {
            return enableCamera2;
        }

        public void setEnableCamera2(boolean enableCamera2) {
            this.enableCamera2 = enableCamera2;
        }

        public int getCameraFps() {
            return cameraFps;
        }
    }

}
