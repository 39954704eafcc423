/*
 * Turns per-session media statistics into report strings and supplies the device and formatting
 * helpers those reports use. Each fill method takes an accumulator (MediaLogsValOfPull or
 * MediaLogsValOfPush) and a MediaLogsType report object. It stamps the current time, copies
 * session counters and readings from shared singletons such as MediaStatisticModel,
 * MemAndCpuStatistics and BatteryMetrics, and returns the report's toString, or null when either
 * argument is null. Watch methods report per-interval deltas by subtracting pre_ snapshots and
 * then moving those snapshots forward, so each accumulator needs exactly one watch call per
 * interval. Several init, start and stop methods call reset() on the accumulator after copying
 * from it.
 */
package com.talvetra.baseutil;

import android.os.Build;
import android.text.TextUtils;

import com.talvetra.baseutil.hw.EncoderDebugger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

public final class MediaLogsTools {

    /**
     * Shared source for getRandomNumber; it is public and static, so every caller draws from the
     * same sequence.
     */
    public static Random randomSeed = new Random();
    /**
     * Checked first by getManufacturer; when it holds a non-empty value, that value is returned
     * unchanged.
     */
    public static String manufacturer = null;
    /**
     * Checked first by getModle; a non-empty value short-circuits the Build.MODEL lookup.
     */
    public static String model = null;
    /**
     * Cache for getUserAgent: it is built on the first call while empty, and later calls return it
     * as is.
     */
    public static String userAgent = null;

    public MediaLogsTools() {
    }

    /**
     * Marks the start of a buffering stall. The timestamp written back into bufferStartTimeing is
     * what fillBufferStopV2 subtracts to get the stall length, so this call must come before the
     * matching stop call.
     */
    public static String fillBufferStartV2(MediaLogsValOfPull logsValObject, MediaLogsType.bufferStartV2 object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            object.videoCache = logsValObject.vCacheDuration;
            object.audioCache = logsValObject.aCacheDuration;
            object.transferType = logsValObject.transferType;
            object.cdnip = logsValObject.cdnip;
            object.nettype = MediaStatisticModel.Sigleton.sInstance.getWifiOrOther();
            object.signalStrength = MediaStatisticModel.Sigleton.sInstance.getSignalStrength();
            // Stored after the report's timestamp is set, so start report and accumulator hold the
            // same instant.
            logsValObject.bufferStartTimeing = object.timestamp;
            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * Closes a buffering stall with the current cache levels and network state.
     */
    public static String fillBufferStopV2(MediaLogsValOfPull logsValObject, MediaLogsType.bufferStopV2 object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            // Duration is now minus the last fillBufferStartV2 time. Example: start at 10_000 ms
            // and stop at 10_750 ms gives 750. Without a prior start, the result depends on
            // whatever value bufferStartTimeing already holds.
            object.duration = object.timestamp - logsValObject.bufferStartTimeing;
            object.videoCache = logsValObject.vCacheDuration;
            object.audioCache = logsValObject.aCacheDuration;
            object.transferType = logsValObject.transferType;
            object.cdnip = logsValObject.cdnip;
            object.nettype = MediaStatisticModel.Sigleton.sInstance.getWifiOrOther();
            object.signalStrength = MediaStatisticModel.Sigleton.sInstance.getSignalStrength();
            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * Records only the time and the video and audio cache durations at the moment frame dropping
     * begins; no network fields are filled.
     */
    public static String fillDropFrameStartV2(MediaLogsValOfPull logsValObject, MediaLogsType.dropFrameStartV2 object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            object.videoCache = logsValObject.vCacheDuration;
            object.audioCache = logsValObject.aCacheDuration;
            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * Counterpart of fillDropFrameStartV2 with the same three fields; it keeps no duration, so any
     * pairing of the two happens outside this method.
     */
    public static String fillDropFrameStopV2(MediaLogsValOfPull logsValObject, MediaLogsType.dropFrameStopV2 object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            object.videoCache = logsValObject.vCacheDuration;
            object.audioCache = logsValObject.aCacheDuration;
            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * Begins a pull session: one clock read feeds both the report and the accumulator.
     */
    public static String fillPullInitV2(MediaLogsValOfPull logsValObject, MediaLogsType.pullInitV2 object) {
        if (logsValObject != null && object != null) {
            // The chained assignment gives both objects the same value. fillPullStopV2 later
            // measures playDuration from logsValObject.timestamp.
            object.timestamp = logsValObject.timestamp = System.currentTimeMillis();
            // The URL is copied before reset() so the init report still carries it.
            object.url = logsValObject.url;
            logsValObject.reset();
            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * Reports first-frame timings collected during connection setup. All of them are read straight
     * from the accumulator, so they must already be filled when this runs.
     */
    public static String fillPullStartV2(MediaLogsValOfPull logsValObject, MediaLogsType.pullStartV2 object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            object.cdnip = logsValObject.cdnip;
            object.nettype = MediaStatisticModel.Sigleton.sInstance.getWifiOrOther();
            object.metaTime = logsValObject.metaTime;
            object.connDuration = logsValObject.connDuration;
            object.vFirstReceiveDuration = logsValObject.vFirstReceiveDuration;
            object.aFirstReceiveDuration = logsValObject.aFirstReceiveDuration;
            object.vFirstDecodeDuration = logsValObject.vFirstDecodeDuration;
            object.aFirstDecodeDuration = logsValObject.aFirstDecodeDuration;
            object.vFirstRenderDuration = logsValObject.vFirstRenderDuration;
            object.aFirstRenderDuration = logsValObject.aFirstRenderDuration;
            object.streamCount = logsValObject.streamCount;
            object.url = logsValObject.url;
            // Queries decoder support for the HEVC MIME type on each call (false selects the
            // decoder side, as opposed to fillV2PushStart's true) and stores 1 or 0.
            object.isSupportHevcDecoder = EncoderDebugger.isCodecSupportedTypes(false, "video/hevc") ? 1 : 0;
            // Boolean flags become 1/0 integers in the report.
            object.isHardwareDecoder = logsValObject.isHardwareDecoder ? 1 : 0;
            object.priLocalIpAddr = BatteryMetrics.getInstance().getIpAddr();
            object.videoFirstIDRHasMomoSei = logsValObject.videoFirstIDRHasMomoSei;
            object.ipAddrOfCDN = logsValObject.ipAddrOfCDN;
            object.ipAddrOfClient = logsValObject.ipAddrOfClient;
            object.isSimulators = logsValObject.isSimulators;
            return object.toString();
        } else {
            return null;
        }

    }

    /**
     * Ends a pull session and clears the accumulator. Every field, the URL included, is copied
     * before reset() runs.
     */
    public static String fillPullStopV2(MediaLogsValOfPull logsValObject, MediaLogsType.pullStopV2 object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            object.errcode = logsValObject.errcode;
            // Reads the clock a second time, so playDuration is taken from a slightly later
            // instant than timestamp. Example: init at 1_000 and stop at 61_000 gives about 60_000
            // ms.
            object.playDuration = System.currentTimeMillis() - logsValObject.timestamp;
            object.cdnip = logsValObject.cdnip;
            object.url = logsValObject.url;
            object.dnsIp = logsValObject.dnsIp;
            object.nettype = MediaStatisticModel.Sigleton.sInstance.getWifiOrOther();
            object.transferType = logsValObject.transferType;
            object.isSimulators = logsValObject.isSimulators;
            // receiveSize here is the running total, not the per-interval delta that the watch
            // report sends.
            object.receiveSize = logsValObject.receiveSize;
            object.sentPullStart = logsValObject.sentPullStart;
            logsValObject.reset();
            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * Periodic pull report; most counters are turned into deltas since the previous watch call on
     * this accumulator.
     */
    public static String fillPullWatchV2(MediaLogsValOfPull logsValObject, MediaLogsType.pullWatchV2 object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            // Each delta follows the same two steps: current total minus pre_ snapshot, and later
            // the snapshot set to the total. Example: receiveSize 5000 with pre_receiveSize 3000
            // reports 2000, and the snapshot becomes 5000.
            long tempa = logsValObject.receiveSize;
            object.receiveSize = tempa - logsValObject.pre_receiveSize;
            tempa = logsValObject.vReceiveSize;
            object.vReceiveSize = tempa - logsValObject.pre_vReceiveSize;
            tempa = logsValObject.aReceiveSize;
            object.aReceiveSize = tempa - logsValObject.pre_aReceiveSize;

            // Snapshots move forward only after every subtraction above has run, so the deltas use
            // the previous interval's values. Moving them earlier would make every delta zero.
            logsValObject.pre_receiveSize = logsValObject.receiveSize;
            logsValObject.pre_vReceiveSize = logsValObject.vReceiveSize;
            logsValObject.pre_aReceiveSize = logsValObject.aReceiveSize;

            object.vCacheDuration = logsValObject.vCacheDuration;
            object.aCacheDuration = logsValObject.aCacheDuration;

            // Decode and render deltas are not clamped, so a total that fell below its snapshot
            // yields a negative value.
            tempa = logsValObject.vDecodeCount;
            object.vDecodeCount = tempa - logsValObject.pre_vDecodeCount;
            tempa = logsValObject.aDecodeCount;
            object.aDecodeCount = tempa - logsValObject.pre_aDecodeCount;

            tempa = logsValObject.vRenderCount;
            object.vRenderCount = tempa - logsValObject.pre_vRenderCount;
            tempa = logsValObject.aRenderSize;
            object.aRenderSize = tempa - logsValObject.pre_aRenderSize;

            // Second group of snapshot updates, done after its own deltas for the same reason as
            // the receive sizes.
            logsValObject.pre_vDecodeCount = logsValObject.vDecodeCount;
            logsValObject.pre_aDecodeCount = logsValObject.aDecodeCount;

            logsValObject.pre_vRenderCount = logsValObject.vRenderCount;
            logsValObject.pre_aRenderSize = logsValObject.aRenderSize;

            object.cpu = MemAndCpuStatistics.getInstance().getNumOfCores();
            object.mem = MemAndCpuStatistics.getInstance().getTotalMemory();

            object.videoFrameRate = logsValObject.videoFrameRate;
            // Both bitrates are always sent as 0 by this method.
            object.audioBitrate = 0;
            object.videoBitrate = 0;

            object.playbackDelay = logsValObject.playbackDelay;
            object.audioSampleRate = logsValObject.audioSampleRate;

            object.mCpu = MemAndCpuStatistics.getInstance().getCpu();
            object.mMem = MemAndCpuStatistics.getInstance().getMem();
            object.batteryRemain = BatteryMetrics.getInstance().getBatteryRemin();
            object.batteryStatus = BatteryMetrics.getInstance().getBatteryStatus();
            object.videowidth = logsValObject.videowidth;
            object.videoheight = logsValObject.videoheight;

            object.businessType = logsValObject.businessType;
            object.transferType = logsValObject.transferType;
            // Sends the current watch counter and then increments it. Example: watchCount 0 sends
            // 0 and leaves 1, so each watch report gets the next sequence number.
            object.physMem = logsValObject.watchCount++;
            object.signalStrength = MediaStatisticModel.Sigleton.sInstance.getSignalStrength();

            // This counter alone is clamped at zero. Example: total 40 with pre 45 gives -5, which
            // is sent as 0.
            long count = logsValObject.videoPackDontHasMomoSeiCount - logsValObject.pre_videoPackDontHasMomoSeiCount;
            if (count < 0) {
                count = 0;
            }
            object.videoPackDontHasMomoSeiCount = count;
            // The snapshot always takes the total, even when the delta was clamped.
            logsValObject.pre_videoPackDontHasMomoSeiCount = logsValObject.videoPackDontHasMomoSeiCount;

            // systemFPS is set only when the config enables it; otherwise the report keeps
            // whatever value the object already had.
            if (MediaConfigsForIJK.Sigleton.sInstance.isEnableSystemFPS()) {
                object.systemFPS = FPSMonitor.get().getFPS();
            }

            // Cleared after copying so the next watch reports only a frame rate recorded since
            // this one; the debug log then shows the value that was sent.
            logsValObject.videoFrameRate = 0;
            DebugLog.d("buffercheckcount", "fillPullWatchV2 object.videoFrameRate " + object.videoFrameRate);
            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * Push session start. The server address is sent under the cdnip field, and the accumulator is
     * reset after copying.
     */
    public static String fillV2PushStart(MediaLogsValOfPush logsValObject, MediaLogsType.V2PushStart object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            object.cdnip = logsValObject.serverIp;
            object.connduration = logsValObject.connduration;
            object.aFirstEncodeDuration = logsValObject.aFirstEncodeDuration;
            object.vFirstEncodeDuration = logsValObject.vFirstEncodeDuration;
            object.firstSendDuration = logsValObject.firstSendDuration;
            object.nettype = MediaStatisticModel.Sigleton.sInstance.getWifiOrOther();
            // codecType is fixed at 0 and videocallServerIP at a placeholder address here;
            // fillV3PushStart copies codecType from the accumulator instead.
            object.codecType = 0;
            object.url = logsValObject.pushUrl;
            object.videocall = logsValObject.videocall;
            object.videocallServerIP = "0.0.0.0";
            object.videoWidth = logsValObject.videoWidth;
            object.videoHeight = logsValObject.videoHeight;
            // true asks about encoder support for HEVC; the result becomes 1 or 0.
            object.isSupportHevcEncoder = EncoderDebugger.isCodecSupportedTypes(true, "video/hevc") ? 1 : 0;
            object.cdnVideoWidth = logsValObject.cdnVideoWidth;
            object.cdnVideoHeight = logsValObject.cdnVideoHeight;
            object.priLocalIpAddr = BatteryMetrics.getInstance().getIpAddr();
            object.isSimulators = logsValObject.isSimulators;
            // reset() runs after every field is copied, so the start report is complete before the
            // counters are cleared.
            logsValObject.reset();
            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * Push session stop. Totals such as sendsize and duration are sent as accumulated, then the
     * accumulator is reset.
     */
    public static String fillV2PushStop(MediaLogsValOfPush logsValObject, MediaLogsType.V2PushStop object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            object.errcode = logsValObject.errcode;
            object.sendsize = logsValObject.sendsize;
            object.cdnip = logsValObject.serverIp;
            object.url = logsValObject.pushUrl;
            object.dnsIp = logsValObject.dnsIp;
            object.duration = logsValObject.duration;
            object.nettype = MediaStatisticModel.Sigleton.sInstance.getWifiOrOther();
            object.isSimulators = logsValObject.isSimulators;
            logsValObject.reset();
            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * Periodic push report. Capture, encode, mux and send totals become clamped deltas, and
     * feature timing counters in MediaStatisticModel are read and then reset.
     */
    public static String fillV2PushWatch(MediaLogsValOfPush logsValObject, MediaLogsType.V2PushWatch object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            long tempaCaptureSize = 0;
            long tempvCaptureCount = 0;
            long tempaRawSize = 0;
            long tempaEncodeSize = 0;
            long tempvEncodeSize = 0;
            long tempvEncodeCount = 0;
            long tempmuxSize = 0;
            long tempsendSize = 0;

            // The capture frame count is pulled from the model into the accumulator first, so the
            // delta below uses the latest value.
            logsValObject.vCaptureCount = MediaStatisticModel.Sigleton.sInstance.getCaptureFrame();
            tempaCaptureSize = logsValObject.aCaptureSize - logsValObject.pre_aCaptureSize;
            tempvCaptureCount = logsValObject.vCaptureCount - logsValObject.pre_vCaptureCount;
            tempaRawSize = logsValObject.aRawSize - logsValObject.pre_aRawSize;
            tempaEncodeSize = logsValObject.aEncodeSize - logsValObject.pre_aEncodeSize;
            tempvEncodeSize = logsValObject.vEncodeSize - logsValObject.pre_vEncodeSize;
            tempvEncodeCount = logsValObject.vEncodeCount - logsValObject.pre_vEncodeCount;
            tempmuxSize = logsValObject.muxSize - logsValObject.pre_muxSize;
            tempsendSize = logsValObject.sendsize - logsValObject.pre_sendsize;

            // Negative deltas become 0. Example: sendsize 12_000 with pre_sendsize 15_000 gives
            // -3000, which is sent as 0.
            object.aCaptureSize = tempaCaptureSize > 0 ? tempaCaptureSize : 0;
            object.vCaptureCount = tempvCaptureCount > 0 ? tempvCaptureCount : 0;
            object.aRawSize = tempaRawSize > 0 ? tempaRawSize : 0;
            object.aEncodeSize = tempaEncodeSize > 0 ? tempaEncodeSize : 0;
            object.vEncodeSize = tempvEncodeSize > 0 ? tempvEncodeSize : 0;
            object.vEncodeCount = tempvEncodeCount > 0 ? tempvEncodeCount : 0;
            // Cache sizes and counts are current levels, not deltas, so they are copied without a
            // snapshot.
            object.aCacheSize = logsValObject.aCacheSize;
            object.vCacheSize = logsValObject.vCacheSize;
            object.vCacheCount = logsValObject.vCacheCount;
            object.muxSize = tempmuxSize > 0 ? tempmuxSize : 0;
            object.sendSize = tempsendSize > 0 ? tempsendSize : 0;

            // Snapshots are updated only after every delta above is computed; each one takes the
            // raw total, even if its delta was clamped.
            logsValObject.pre_aCaptureSize = logsValObject.aCaptureSize;
            logsValObject.pre_vCaptureCount = logsValObject.vCaptureCount;
            logsValObject.pre_aRawSize = logsValObject.aRawSize;
            logsValObject.pre_aEncodeSize = logsValObject.aEncodeSize;
            logsValObject.pre_vEncodeSize = logsValObject.vEncodeSize;
            logsValObject.pre_vEncodeCount = logsValObject.vEncodeCount;
            logsValObject.pre_muxSize = logsValObject.muxSize;
            logsValObject.pre_sendsize = logsValObject.sendsize;

            object.encodeDuration = logsValObject.encodeDuration;
            object.previewDuration = logsValObject.previewDuration;

            object.cpu = MemAndCpuStatistics.getInstance().getNumOfCores();
            object.mem = MemAndCpuStatistics.getInstance().getTotalMemory();
            object.avtimediff = logsValObject.avtimediff;
            object.pushdiff = logsValObject.pushdiff;
            object.cacheduration = logsValObject.cacheduration;

            object.conferenceType = logsValObject.conferenceType;

            // These feature counters accumulate in the model until resetFeatureTimeCost at the end
            // of this method, so each watch covers one interval.
            object.faceDetectionCount = MediaStatisticModel.Sigleton.sInstance.getFaceDetectCount();
            object.faceDetectionDuration = MediaStatisticModel.Sigleton.sInstance.getFaceDetect();
            object.cpuVideoProcessingCount = MediaStatisticModel.Sigleton.sInstance.getCpuProcessCount();
            object.cpuVideoProcessingDuration = MediaStatisticModel.Sigleton.sInstance.getCpuProcessCost();
            object.gpuVideoProcessingCount = MediaStatisticModel.Sigleton.sInstance.getFilterCount();
            object.gpuVideoProcessingDuration = MediaStatisticModel.Sigleton.sInstance.getFilterCost();

            object.audioBitrate = logsValObject.audioBitrate;
            object.videoBitrate = logsValObject.videoBitrate;
            object.videoFramerate = logsValObject.videoFramerate;
            object.videoFreezeCount = logsValObject.videoFreezeCount;

            object.videowidth = logsValObject.videoWidth;
            object.videoheight = logsValObject.videoHeight;

            object.avFlag = logsValObject.avFlag;

            // roomtype is always -1 in this report.
            object.roomtype = -1;

            // Receive deltas here are not clamped, unlike the capture and send deltas, and their
            // snapshots move forward right after.
            long tempa = logsValObject.receiveSize;
            object.receiveSize = tempa - logsValObject.pre_receiveSize;

            tempa = logsValObject.vReceiveSize;
            object.vReceiveSize = tempa - logsValObject.pre_vReceiveSize;

            tempa = logsValObject.aReceiveSize;
            object.aReceiveSize = tempa - logsValObject.pre_aReceiveSize;

            logsValObject.pre_receiveSize = logsValObject.receiveSize;
            logsValObject.pre_vReceiveSize = logsValObject.vReceiveSize;
            logsValObject.pre_aReceiveSize = logsValObject.aReceiveSize;

            object.lmDetailData = logsValObject.pullDetailData;
            object.gopDuration = logsValObject.gopDuration;

            object.mCpu = MemAndCpuStatistics.getInstance().getCpu();
            object.mMem = MemAndCpuStatistics.getInstance().getMem();

            object.batteryRemain = BatteryMetrics.getInstance().getBatteryRemin();
            object.batteryStatus = BatteryMetrics.getInstance().getBatteryStatus();

            object.businessType = logsValObject.businessType;
            // Beauty levels are multiplied by 100 and truncated to int. Example: 0.357 gives 35.
            object.smoothing = (int) (MediaStatisticModel.Sigleton.sInstance.getFaceSmooth() * 100);
            object.whiten = (int) (MediaStatisticModel.Sigleton.sInstance.getFaceLighting() * 100);
            object.bigEye = (int) (MediaStatisticModel.Sigleton.sInstance.getBigEye() * 100);
            object.thinFace = (int) (MediaStatisticModel.Sigleton.sInstance.getThinFace() * 100);
            // The camera id from the model is stored in the lowPowerMode field.
            object.lowPowerMode = MediaStatisticModel.Sigleton.sInstance.getCameraId();
            object.capWidth = logsValObject.capWidth;
            object.capHeight = logsValObject.capHeight;
            object.bodyDetect = MediaStatisticModel.Sigleton.sInstance.getBodyDetect();
            object.expressDetect = MediaStatisticModel.Sigleton.sInstance.getExpressDetect();
            object.gestureDetect = MediaStatisticModel.Sigleton.sInstance.getGestureDetect();
            object.imageSeg = MediaStatisticModel.Sigleton.sInstance.getImageDetect();
            object.useDoki = MediaStatisticModel.Sigleton.sInstance.getUseDoki();
            object.videoMute = logsValObject.videoMute;

            object.signalStrength = MediaStatisticModel.Sigleton.sInstance.getSignalStrength();
            // Sends the current watch counter, then increments it, as in fillPullWatchV2.
            object.physMem = logsValObject.watchCount++;
            object.audioMute = logsValObject.audioMute;
            object.transferType = logsValObject.transferType;

            // Integer division by 1000 drops the remainder. Example: 800_000 gives 800 and 999
            // gives 0.
            object.audioBitrateSetByuser = logsValObject.audioBitrateSetByUser / 1000;
            object.videoBitrateSetByuser = logsValObject.videoBitrateSetByuser / 1000;

            // Level times 100, truncated. Example: 0.456 gives 45.
            int micVolume = (int) (logsValObject.masterAudioLevel * 100);
            object.micVolume = micVolume;

            // Per-stream send deltas are clamped to zero the same way as the totals above, and
            // their own snapshots move forward next.
            long tempaSendSize = logsValObject.aSendSize - logsValObject.pre_aSendSize;
            long tempvSendSize = logsValObject.vSendSize - logsValObject.pre_vSendSize;

            object.aSendSize = (tempaSendSize > 0) ? tempaSendSize : 0;
            object.vSendSize = (tempvSendSize > 0) ? tempvSendSize : 0;

            logsValObject.pre_aSendSize = logsValObject.aSendSize;
            logsValObject.pre_vSendSize = logsValObject.vSendSize;

            object.transOpt = logsValObject.transOpt;

            boolean haveFaces = MediaStatisticModel.Sigleton.sInstance.getHaveFaces();
            // The model's boolean becomes 1 or 0.
            object.haveFaces = (haveFaces) ? 1 : 0;

            object.audioDynamicBitrate = logsValObject.audioDynamicBitrate;
            object.cameraFaceRect = MediaStatisticModel.Sigleton.sInstance.getFaceRect();
            object.cameraFocusPoint = MediaStatisticModel.Sigleton.sInstance.getCameraFocusPosition();
            object.cameraExposurePoint = MediaStatisticModel.Sigleton.sInstance.getCameraExposurePosition();
            object.cameraISO = MediaStatisticModel.Sigleton.sInstance.getCameraISO();
            object.cameraLutName = MediaStatisticModel.Sigleton.sInstance.getFilterName();

            if (MediaConfigsForIJK.Sigleton.sInstance.isEnableSystemFPS()) {
                object.systemFPS = FPSMonitor.get().getFPS();
            }

            object.isCamera2 = MediaStatisticModel.Sigleton.sInstance.getUseCamera2();

            // Must stay after every read of face, filter and processing counters above; moving it
            // earlier would send zeros for the interval.
            MediaStatisticModel.Sigleton.sInstance.resetFeatureTimeCost();
            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * V3 pull start uses the push accumulator type. It copies join and first audio render times,
     * then resets the model's feature time counters, but not the accumulator.
     */
    public static String fillV3PullStart(MediaLogsValOfPush logsValObject, MediaLogsType.V3PullStart object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            object.nettype = MediaStatisticModel.Sigleton.sInstance.getWifiOrOther();
            object.joinDuration = logsValObject.joinDuration;
            object.audioRenderTime = logsValObject.audioRenderTime;
            object.isHardDecoder = logsValObject.isHardDecoder;
            object.userid = logsValObject.userid;
            object.channelID = logsValObject.channelID;
            object.serverIP = logsValObject.serverIp;
            object.isSimulators = logsValObject.isSimulators;
            MediaStatisticModel.Sigleton.sInstance.resetFeatureTimeCost();
            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * V3 pull stop. The total received size and duration are copied, then the accumulator is
     * reset.
     */
    public static String fillV3PullStop(MediaLogsValOfPush logsValObject, MediaLogsType.V3PullStop object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            object.errcode = logsValObject.errcode;
            object.nettype = MediaStatisticModel.Sigleton.sInstance.getWifiOrOther();
            object.receivesize = logsValObject.receiveSize;
            object.duration = logsValObject.duration;
            object.userid = logsValObject.userid;
            object.channelID = logsValObject.channelID;
            object.serverIP = logsValObject.serverIp;
            object.isSimulators = logsValObject.isSimulators;
            logsValObject.reset();
            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * Periodic V3 pull report with clamped audio and video receive deltas; audioPlayLag is cleared
     * after sending.
     */
    public static String fillV3PullWatch(MediaLogsValOfPush logsValObject, MediaLogsType.V3PullWatch object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            object.cpu = MemAndCpuStatistics.getInstance().getNumOfCores();
            object.mem = MemAndCpuStatistics.getInstance().getTotalMemory();
            object.mCpu = MemAndCpuStatistics.getInstance().getCpu();
            object.mMem = MemAndCpuStatistics.getInstance().getMem();
            object.avFlag = logsValObject.avFlag;
            long tempaReceiveSize = logsValObject.aReceiveSize - logsValObject.pre_aReceiveSize;
            long tempvReceiveSize = logsValObject.vReceiveSize - logsValObject.pre_vReceiveSize;
            object.aReceiveSize = (tempaReceiveSize > 0) ? tempaReceiveSize : 0;
            object.vReceiveSize = (tempvReceiveSize > 0) ? tempvReceiveSize : 0;

            // The total is the sum of the two clamped deltas, so it is never negative. Example:
            // audio 300 and video -50 give 300 + 0 = 300.
            long tmpReceiveSize = object.aReceiveSize + object.vReceiveSize;
            object.receiveSize = tmpReceiveSize;

            object.sdkVersion = logsValObject.sdkVersion;
            object.audioPlayLag = logsValObject.audioPlayLag;
            object.pullDetailData = logsValObject.pullDetailData;
            object.businessType = logsValObject.businessType;
            object.userid = logsValObject.userid;
            object.channelID = logsValObject.channelID;

            if (MediaConfigsForIJK.Sigleton.sInstance.isEnableSystemFPS()) {
                object.systemFPS = FPSMonitor.get().getFPS();
            }

            object.batteryRemain = BatteryMetrics.getInstance().getBatteryRemin();
            object.batteryStatus = BatteryMetrics.getInstance().getBatteryStatus();
            // Sends the watch counter, then increments it.
            object.physMem = logsValObject.watchCount++;

            // Snapshots are updated only after both deltas are computed.
            logsValObject.pre_vReceiveSize = logsValObject.vReceiveSize;
            logsValObject.pre_aReceiveSize = logsValObject.aReceiveSize;
            // Cleared after copying, so the next watch reports only lag recorded after this one.
            logsValObject.audioPlayLag = 0;
            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * V3 push start. codecType and isUdpLink come from the accumulator, and the model's feature
     * time counters are reset; the accumulator itself is kept.
     */
    public static String fillV3PushStart(MediaLogsValOfPush logsValObject, MediaLogsType.V3PushStart object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            object.nettype = MediaStatisticModel.Sigleton.sInstance.getWifiOrOther();
            object.joinDuration = logsValObject.joinDuration;
            object.codecType = logsValObject.codecType;
            object.videoWidth = logsValObject.videoWidth;
            object.videoHeight = logsValObject.videoHeight;

            object.url = logsValObject.pushUrl;

            object.cdnVideoWidth = logsValObject.cdnVideoWidth;
            object.cdnVideoHeight = logsValObject.cdnVideoHeight;
            object.userid = logsValObject.userid;
            object.channelID = logsValObject.channelID;
            object.serverIP = logsValObject.serverIp;
            object.isSimulators = logsValObject.isSimulators;
            object.isUdpLink = logsValObject.isUdpLink;
            MediaStatisticModel.Sigleton.sInstance.resetFeatureTimeCost();

            return object.toString();
        } else {
            return null;
        }
    }

    /**
     * V3 push stop. Totals are copied, then the accumulator is reset.
     */
    public static String fillV3PushStop(MediaLogsValOfPush logsValObject, MediaLogsType.V3PushStop object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            object.errcode = logsValObject.errcode;
            object.nettype = MediaStatisticModel.Sigleton.sInstance.getWifiOrOther();
            object.sendsize = logsValObject.sendsize;
            object.url = logsValObject.pushUrl;
            object.duration = logsValObject.duration;
            object.userid = logsValObject.userid;
            object.channelID = logsValObject.channelID;
            object.serverIP = logsValObject.serverIp;
            object.isSimulators = logsValObject.isSimulators;
            object.isUdpLink = logsValObject.isUdpLink;
            logsValObject.reset();
            return object.toString();
        } else {
            return null;
        }

    }

    /**
     * Periodic V3 push report: the same clamped-delta scheme as fillV2PushWatch, without raw-audio
     * or mux sizes, and with a total receive size built from the clamped deltas.
     */
    public static String fillV3PushWatch(MediaLogsValOfPush logsValObject, MediaLogsType.V3PushWatch object) {
        if (logsValObject != null && object != null) {
            object.timestamp = System.currentTimeMillis();
            long tempaCaptureSize = 0;
            long tempvCaptureCount = 0;
            long tempaEncodeSize = 0;
            long tempvEncodeSize = 0;
            long tempvEncodeCount = 0;
            long tempsendSize = 0;

            // Refreshes the capture count from the model before its delta is taken.
            logsValObject.vCaptureCount = MediaStatisticModel.Sigleton.sInstance.getCaptureFrame();
            tempaCaptureSize = logsValObject.aCaptureSize - logsValObject.pre_aCaptureSize;
            tempvCaptureCount = logsValObject.vCaptureCount - logsValObject.pre_vCaptureCount;
            tempaEncodeSize = logsValObject.aEncodeSize - logsValObject.pre_aEncodeSize;
            tempvEncodeSize = logsValObject.vEncodeSize - logsValObject.pre_vEncodeSize;
            tempvEncodeCount = logsValObject.vEncodeCount - logsValObject.pre_vEncodeCount;
            tempsendSize = logsValObject.sendsize - logsValObject.pre_sendsize;

            // Negative deltas are sent as 0; the snapshots below still take the raw totals.
            object.aCaptureSize = tempaCaptureSize > 0 ? tempaCaptureSize : 0;
            object.vCaptureCount = tempvCaptureCount > 0 ? tempvCaptureCount : 0;
            object.aEncodeSize = tempaEncodeSize > 0 ? tempaEncodeSize : 0;
            object.vEncodeSize = tempvEncodeSize > 0 ? tempvEncodeSize : 0;
            object.vEncodeCount = tempvEncodeCount > 0 ? tempvEncodeCount : 0;
            object.sendSize = tempsendSize > 0 ? tempsendSize : 0;

            logsValObject.pre_aCaptureSize = logsValObject.aCaptureSize;
            logsValObject.pre_vCaptureCount = logsValObject.vCaptureCount;
            logsValObject.pre_aEncodeSize = logsValObject.aEncodeSize;
            logsValObject.pre_vEncodeSize = logsValObject.vEncodeSize;
            logsValObject.pre_vEncodeCount = logsValObject.vEncodeCount;
            logsValObject.pre_sendsize = logsValObject.sendsize;

            object.conferenceType = logsValObject.conferenceType;
            object.audioBitrate = logsValObject.audioBitrate;
            object.videoBitrate = logsValObject.videoBitrate;
            object.videoFramerate = logsValObject.videoFramerate;

            object.videowidth = logsValObject.videoWidth;
            object.videoheight = logsValObject.videoHeight;

            object.avFlag = logsValObject.avFlag;

            long tempvReceiveSize = logsValObject.vReceiveSize - logsValObject.pre_vReceiveSize;
            long tempaReceiveSize = logsValObject.aReceiveSize - logsValObject.pre_aReceiveSize;
            object.vReceiveSize = tempvReceiveSize > 0 ? tempvReceiveSize : 0;
            object.aReceiveSize = tempaReceiveSize > 0 ? tempaReceiveSize : 0;

            // The sum of clamped deltas, so never negative.
            object.receiveSize = object.vReceiveSize + object.aReceiveSize;

            logsValObject.pre_vReceiveSize = logsValObject.vReceiveSize;
            logsValObject.pre_aReceiveSize = logsValObject.aReceiveSize;
            object.sdkVersion = logsValObject.sdkVersion;

            object.pullDetailData = logsValObject.pullDetailData;

            object.gopDuration = logsValObject.gopDuration;

            object.cpu = MemAndCpuStatistics.getInstance().getNumOfCores();
            object.mem = MemAndCpuStatistics.getInstance().getTotalMemory();
            object.mCpu = MemAndCpuStatistics.getInstance().getCpu();
            object.mMem = MemAndCpuStatistics.getInstance().getMem();

            object.batteryRemain = BatteryMetrics.getInstance().getBatteryRemin();
            object.batteryStatus = BatteryMetrics.getInstance().getBatteryStatus();

            object.businessType = logsValObject.businessType;
            // Each beauty value is scaled by 100 and truncated to long, as in the V2 report.
            // Example: 0.35 gives 35.
            object.smoothing = (long) (MediaStatisticModel.Sigleton.sInstance.getFaceSmooth() * 100);
            object.whiten = (long) (MediaStatisticModel.Sigleton.sInstance.getFaceLighting() * 100);
            object.bigEye = (long) (MediaStatisticModel.Sigleton.sInstance.getBigEye() * 100);
            object.thinFace = (long) (MediaStatisticModel.Sigleton.sInstance.getThinFace() * 100);
            object.lowPowerMode = MediaStatisticModel.Sigleton.sInstance.getCameraId();
            object.capWidth = logsValObject.capWidth;
            object.capHeight = logsValObject.capHeight;
            object.bodyDetect = MediaStatisticModel.Sigleton.sInstance.getBodyDetect();
            object.expressDetect = MediaStatisticModel.Sigleton.sInstance.getExpressDetect();
            object.gestureDetect = MediaStatisticModel.Sigleton.sInstance.getGestureDetect();
            object.imageSeg = MediaStatisticModel.Sigleton.sInstance.getImageDetect();
            object.useDoki = MediaStatisticModel.Sigleton.sInstance.getUseDoki();
            object.videoMute = logsValObject.videoMute;
            object.audioMute = logsValObject.audioMute;

            object.userid = logsValObject.userid;
            object.channelID = logsValObject.channelID;

            object.signalStrength = MediaStatisticModel.Sigleton.sInstance.getSignalStrength();
            // Sends the watch counter, then increments it.
            object.physMem = logsValObject.watchCount++;

            object.faceDetectionCount = MediaStatisticModel.Sigleton.sInstance.getFaceDetectCount();
            object.faceDetectionDuration = MediaStatisticModel.Sigleton.sInstance.getFaceDetect();

            object.gpuVideoProcessingCount = MediaStatisticModel.Sigleton.sInstance.getFilterCount();
            object.gpuVideoProcessingDuration = MediaStatisticModel.Sigleton.sInstance.getFilterCost();

            // Integer division to thousands. Example: 64_000 gives 64.
            object.audioBitrateSetByUser = logsValObject.audioBitrateSetByUser / 1000;
            object.videoBitrateSetByuser = logsValObject.videoBitrateSetByuser / 1000;

            // Level times 100, truncated toward zero.
            int micVolume = (int) (logsValObject.masterAudioLevel * 100);
            object.micVolume = micVolume;

            long tempaSendSize = logsValObject.aSendSize - logsValObject.pre_aSendSize;
            long tempvSendSize = logsValObject.vSendSize - logsValObject.pre_vSendSize;

            object.aSendSize = (tempaSendSize > 0) ? tempaSendSize : 0;
            object.vSendSize = (tempvSendSize > 0) ? tempvSendSize : 0;

            logsValObject.pre_aSendSize = logsValObject.aSendSize;
            logsValObject.pre_vSendSize = logsValObject.vSendSize;

            object.transOpt = logsValObject.transOpt;

            boolean haveFaces = MediaStatisticModel.Sigleton.sInstance.getHaveFaces();
            // Stored as a long 1 or 0.
            object.haveFaces = (haveFaces) ? (long) 1 : (long) 0;

            object.audioDynamicBitrate = logsValObject.audioDynamicBitrate;
            object.cameraFaceRect = MediaStatisticModel.Sigleton.sInstance.getFaceRect();
            object.cameraFocusPoint = MediaStatisticModel.Sigleton.sInstance.getCameraFocusPosition();
            object.cameraExposurePoint = MediaStatisticModel.Sigleton.sInstance.getCameraExposurePosition();
            object.cameraISO = MediaStatisticModel.Sigleton.sInstance.getCameraISO();
            object.cameraLutName = MediaStatisticModel.Sigleton.sInstance.getFilterName();

            if (MediaConfigsForIJK.Sigleton.sInstance.isEnableSystemFPS()) {
                object.systemFPS = FPSMonitor.get().getFPS();
            }


            object.isUdpLink = logsValObject.isUdpLink;
            object.isCamera2 = MediaStatisticModel.Sigleton.sInstance.getUseCamera2();
            // Runs after every feature counter read above, so this interval's costs are sent
            // before they are cleared.
            MediaStatisticModel.Sigleton.sInstance.resetFeatureTimeCost();
            return object.toString();
        } else {
            return null;
        }

    }


    /**
     * Runs the getprop shell command for net.dns1 and returns the first line of its output. That
     * is null on an IOException or when there is no output.
     */
    public static String getLocalDNS() {
        long start = System.currentTimeMillis();
        BufferedReader reader = null;
        String ip = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop net.dns1");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Only the first line is read; a property that is not set yields whatever getprop
            // prints for an empty value.
            ip = reader.readLine();
            long span = System.currentTimeMillis() - start;
        } catch (IOException e) {
            ip = null;
        } finally {
            // Close failures are ignored, and the process is destroyed whether or not reading
            // worked.
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
            } catch (NullPointerException e) {
            }
            if (p != null) p.destroy();
        }
        return ip;
    }

    /**
     * Returns a value from 0 to 99_999 inclusive, widened to long.
     */
    public static long getRandomNumber() {
        return randomSeed.nextInt(100000);
    }


    /**
     * Returns the cached field if it is set. Otherwise it reads Build.MANUFACTURER, substitutes
     * "unknow manufacturer" when that is empty, and URL-encodes the result when it contains
     * control or non-ASCII characters.
     */
    public static String getManufacturer() {
        if (!TextUtils.isEmpty(manufacturer)) return manufacturer;

        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer))
            manufacturer = "unknow manufacturer";
        if (needEncode(manufacturer))
            manufacturer = getUTF8String(manufacturer);
        return manufacturer;
    }

    /**
     * Same pattern as getManufacturer for Build.MODEL, with "unknown" as the fallback; the
     * fallback is returned before any encoding check.
     */
    public static String getModle() {
        if (!TextUtils.isEmpty(model)) return model;
        if (TextUtils.isEmpty(Build.MODEL)) {
            return "unknown";
        }
        String tem = Build.MODEL;
        if (needEncode(tem)) {
            tem = getUTF8String(tem);
        }
        return tem;
    }

    /**
     * True as soon as any char is at or below 31 or at or above 127. Example: "Pixel 7" gives
     * false, while a string holding a tab or an accented letter gives true. Null or empty gives
     * false.
     */
    public static boolean needEncode(String text) {
        if (TextUtils.isEmpty(text)) return false;
        String change = text;
        char[] chars = change.toCharArray();
        for (char c1 : chars) {
            int c = (int) c1;
            if (c <= 31 || c >= 127)
                return true;
        }

        return false;
    }

    /**
     * Applies application/x-www-form-urlencoded encoding with UTF-8. Example: "é" becomes "%C3%A9"
     * and a space becomes "+". Any exception returns the literal "unencoded".
     */
    public static String getUTF8String(String text) {
        try {
            text = URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            text = "unencoded";
        }
        return text;
    }

    /**
     * Probes for the class by name; catching Throwable also covers linkage errors, and any failure
     * means false.
     */
    public static boolean hasGoogleMap() {
        try {
            Class.forName("com.google.android.maps.MapActivity");
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * Builds and caches the string as: appid/value 4101, then Android/value 4102/value 4103, then
     * a parenthesised list of model, Android release, Gapps 1 or 0, language_country and
     * manufacturer. The MediaCfg values are appended as returned.
     */
    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            StringBuffer unitBuffer = new StringBuffer();
            unitBuffer.append(MediaCfg.getInstance().getAppid());
            unitBuffer.append("/").append(MediaCfg.getInstance().get(4101));
            unitBuffer.append(" ").append("Android/").append(MediaCfg.getInstance().get(4102));
            unitBuffer.append("/").append(MediaCfg.getInstance().get(4103));
            unitBuffer.append(" ").append("(").append(getModle() + ";");
            unitBuffer.append(" ").append("Android " + Build.VERSION.RELEASE + ";");
            unitBuffer.append(" ").append("Gapps " + (MediaLogsTools.hasGoogleMap() ? 1 : 0) + ";");
            unitBuffer.append(" ").append(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry() + ";");
            unitBuffer.append(" ").append(getManufacturer()).append(")");
            try {
                // Encodes with the platform default charset and decodes as UTF-8. If that throws,
                // the raw buffer text is cached instead.
                userAgent = new String(unitBuffer.toString().getBytes(), "UTF-8");
            } catch (Exception e) {
                userAgent = unitBuffer.toString();
            }
        }

        return userAgent;
    }

    /**
     * Joins the tags with commas inside braces using each one's string form. Example: ("a", 1,
     * null) gives "{a,1,null}", and a null array gives "{}".
     */
    public static String makeLogItem(Object... tags) {
        StringBuilder sb = new StringBuilder("{");
        if (tags != null) {
            for (int i = 0; i < tags.length; ++i) {
                if (i != 0) sb.append(",");
                sb.append(tags[i]);
            }
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Hashes the string's default-charset bytes with MD5 and returns 32 lowercase hex digits. If
     * MD5 is unavailable, the input is returned unchanged.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return string;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Values below 0x10 get a leading zero so each byte gives two digits. Example: 0x0A
            // becomes "0a", not "a".
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
