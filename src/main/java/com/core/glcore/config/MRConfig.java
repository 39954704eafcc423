/*
 * Holds the settings for camera capture, video and audio encoding, and rendering as public mutable
 * fields with getters and setters. obtain() returns a new instance filled with defaults. Two
 * setters apply rules when they are called: setEncodeSize rounds the size down to multiples of 16
 * while igonoreEncoderAlignment is true, and setRatioType turns on mForceWidthRef for any ratio
 * other than 2. Because these rules act at set time, call order matters, and writing the public
 * fields directly bypasses them.
 */
package com.core.glcore.config;

public class MRConfig {
    public int audioBufferSize;
    public int audioChannels;
    public int audioSampleRate;
    public int backCameraDirectionMode;
    public int crfLevel;
    public int defaultCamera;
    public Size encodeSize;
    public int encoderGopMode;
    public int filterMode;
    public int frontCameraDirectionMode;
    /**
     * Read only inside setEncodeSize. Changing it later does not re-round an encodeSize that was
     * already stored.
     */
    public boolean igonoreEncoderAlignment = true;
    /**
     * Default ratio type 2 is the only value that leaves mForceWidthRef alone. The setter never
     * clears that flag once it is set.
     */
    public int mRationType = 2;
    public boolean mForceWidthRef = false;
    public boolean mForbiddenAudioRecord = false;
    public boolean mPersonAuthentication = false;
    public int previewBufferCount;
    public boolean printDetailMsg;
    public int renderingMode;
    public int scaleMode;
    public float scaleRatio;
    public Size targetVideoSize;
    public int threadPauseForData;
    public boolean useDefaultEncodeSize;
    public int videoBitRate;
    public int videoBufferQueueNum;
    public int videoFPS;
    public int videoRotation;
    public Size visualSize;

    /**
     * Each constant is a distinct single bit. The flips use bits 0 and 1, and the four rotations
     * use bits 4 to 7.
     */
    public static class DirectionMode {
        public static final int FLAG_DIRECTION_FLIP_HORIZONTAL = 1;
        public static final int FLAG_DIRECTION_FLIP_VERTICAL   = 2;
        public static final int FLAG_DIRECTION_ROATATION_0     = 16;
        public static final int FLAG_DIRECTION_ROATATION_180   = 64;
        public static final int FLAG_DIRECTION_ROATATION_270   = 128;
        public static final int FLAG_DIRECTION_ROATATION_90    = 32;
    }

    /**
     * obtain() selects 2, USERENDERINGFPS.
     */
    public static class EncoderGopMode {
        public static final int IFRAMEONLY   = 1;
        public static final int NORMAL        = 0;
        public static final int USERENDERINGFPS = 2;
    }

    /**
     * obtain() selects 2, SOFT.
     */
    public static class FilterMode {
        public static final int HARD = 1;
        public static final int SOFT = 2;
    }

    /**
     * obtain() selects 1, NativeWindow.
     */
    public static class RenderingMode {
        public static final int NativeWindow = 1;
        public static final int OpenGLES    = 2;
    }

    /**
     * The codes do not follow the size order: 1280 is 0, 960 is 1, 640 is 2 and 1920 is 3. No
     * member of this class refers to them.
     */
    public static class VideoResolution {
        public static final int RESOLUTION_1280 = 0;
        public static final int RESOLUTION_1920 = 3;
        public static final int RESOLUTION_640  = 2;
        public static final int RESOLUTION_960  = 1;
    }

    /**
     * Each call returns a new, independent instance. The defaults go through the setters so their
     * rules apply, and alignment is still true at this point.
     */
    public static MRConfig obtain() {
        MRConfig config = new MRConfig();
        config.setFilterMode(2);
        config.setRenderingMode(1);
        config.setTargetVideoSize(new Size(640, 480));
        config.setVisualSize(new Size(640, 480));
        // With alignment on, both 352 and 640 are already multiples of 16 (22*16 and 40*16), so
        // the size is kept unchanged.
        config.setEncodeSize(new Size(352, 640));
        config.setVideoFPS(20);
        config.setVideoRotation(0);
        config.setVideoBufferQueueNum(5);
        config.setVideoEncodeBitRate(2000000);
        config.setPrintDetailMsg(false);
        config.setDefaultCamera(0);
        config.setBackCameraDirectionMode(DirectionMode.FLAG_DIRECTION_ROATATION_0);
        config.setFrontCameraDirectionMode(DirectionMode.FLAG_DIRECTION_ROATATION_0);
        config.setThreadPauseForData(20);
        config.setPreviewBufferCount(5);
        config.setEncoderGopMode(2);
        config.setScaleMode(0);
        // 1.7777778f is 16/9 at float precision.
        config.setScaleRatio(1.7777778f);
        config.setUseDefaultEncodeSize(false);
        config.setAudioChannels(2);
        config.setAudioSampleRate(44100);
        config.setCrfLevel(23);
        config.setAudioBufferSize(1024);
        // Passing 2 keeps mForceWidthRef false.
        config.setRatioType(2);
        config.setForbiddenAudioRecord(false);
        config.setPersonAuthentication(false);
        return config;
    }

    public int getAudioBufferSize() {
        return this.audioBufferSize;
    }

    public int getAudioChannels() {
        return this.audioChannels;
    }

    public int getAudioSampleRate() {
        return this.audioSampleRate;
    }

    public int getBackCameraDirectionMode() {
        return this.backCameraDirectionMode;
    }

    public int getCrfLevel() {
        return this.crfLevel;
    }

    public int getDefaultCamera() {
        return this.defaultCamera;
    }

    public Size getEncodeSize() {
        return this.encodeSize;
    }

    public int getEncoderGopMode() {
        return this.encoderGopMode;
    }

    public int getFilterMode() {
        return this.filterMode;
    }

    public boolean getForbiddenAudioRecord() {
        return this.mForbiddenAudioRecord;
    }

    public boolean getForceWidthRef() {
        return this.mForceWidthRef;
    }

    public int getFrontCameraDirectionMode() {
        return this.frontCameraDirectionMode;
    }

    public boolean getPersonAuthentication() {
        return this.mPersonAuthentication;
    }

    public int getPreviewBufferCount() {
        return this.previewBufferCount;
    }

    public int getRatioType() {
        return this.mRationType;
    }

    public int getRenderingMode() {
        return this.renderingMode;
    }

    public int getScaleMode() {
        return this.scaleMode;
    }

    public float getScaleRatio() {
        return this.scaleRatio;
    }

    public Size getTargetVideoSize() {
        return this.targetVideoSize;
    }

    public int getThreadPauseForData() {
        return this.threadPauseForData;
    }

    public boolean getUseDefaultEncodeSize() {
        return this.useDefaultEncodeSize;
    }

    public int getVideoBitRate() {
        return this.videoBitRate;
    }

    public int getVideoBufferQueueNum() {
        return this.videoBufferQueueNum;
    }

    public int getVideoFPS() {
        return this.videoFPS;
    }

    public int getVideoRotation() {
        return this.videoRotation;
    }

    public Size getVisualSize() {
        return this.visualSize;
    }

    /**
     * Affects only later calls to setEncodeSize, so call this before setting the encode size.
     */
    public void igonoreEncoderAlignment(boolean igonoreEncoderAlignment) {
        this.igonoreEncoderAlignment = igonoreEncoderAlignment;
    }

    public boolean isPrintDetailMsg() {
        return this.printDetailMsg;
    }

    public void setAudioBufferSize(int audioBufferSize) {
        this.audioBufferSize = audioBufferSize;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public void setBackCameraDirectionMode(int backCameraDirectionMode) {
        this.backCameraDirectionMode = backCameraDirectionMode;
    }

    public void setCrfLevel(int crfLevel) {
        this.crfLevel = crfLevel;
    }

    public void setDefaultCamera(int defaultCamera) {
        this.defaultCamera = defaultCamera;
    }

    /**
     * Always stores a new Size built from the argument's width and height. The caller's Size
     * object itself is not kept.
     */
    public void setEncodeSize(Size size) {
        if (this.igonoreEncoderAlignment) {
            // round both dimensions down to a multiple of 16
            this.encodeSize = new Size((size.getWidth() >> 4) << 4, (size.getHeight() >> 4) << 4);
        } else {
            this.encodeSize = new Size(size.getWidth(), size.getHeight());
        }
    }

    public void setEncoderGopMode(int encoderGopMode) {
        this.encoderGopMode = encoderGopMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setForbiddenAudioRecord(boolean mForbiddenAudioRecord) {
        this.mForbiddenAudioRecord = mForbiddenAudioRecord;
    }

    public void setForceWidthRef(boolean mForceWidthRef) {
        this.mForceWidthRef = mForceWidthRef;
    }

    public void setFrontCameraDirectionMode(int frontCameraDirectionMode) {
        this.frontCameraDirectionMode = frontCameraDirectionMode;
    }

    public void setPersonAuthentication(boolean mPersonAuthentication) {
        this.mPersonAuthentication = mPersonAuthentication;
    }

    public void setPreviewBufferCount(int previewBufferCount) {
        this.previewBufferCount = previewBufferCount;
    }

    public void setPrintDetailMsg(boolean printDetailMsg) {
        this.printDetailMsg = printDetailMsg;
    }

    /**
     * Any ratio other than 2 forces width-reference mode on. Setting 2 afterwards stores the type
     * but leaves mForceWidthRef true.
     */
    public void setRatioType(int mRationType) {
        if (mRationType != 2) {
            setForceWidthRef(true);
        }
        this.mRationType = mRationType;
    }

    public void setRenderingMode(int renderingMode) {
        this.renderingMode = renderingMode;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    /**
     * Stores the caller's Size object directly, unlike setEncodeSize.
     */
    public void setTargetVideoSize(Size targetVideoSize) {
        this.targetVideoSize = targetVideoSize;
    }

    public void setThreadPauseForData(int threadPauseForData) {
        this.threadPauseForData = threadPauseForData;
    }

    public void setUseDefaultEncodeSize(boolean useDefaultEncodeSize) {
        this.useDefaultEncodeSize = useDefaultEncodeSize;
    }

    public void setVideoBufferQueueNum(int videoBufferQueueNum) {
        this.videoBufferQueueNum = videoBufferQueueNum;
    }

    /**
     * Named differently from its getter, getVideoBitRate. Both read and write the field
     * videoBitRate.
     */
    public void setVideoEncodeBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public void setVideoFPS(int videoFPS) {
        this.videoFPS = videoFPS;
    }

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    public void setVisualSize(Size visualSize) {
        this.visualSize = visualSize;
    }
}
