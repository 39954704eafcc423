/*
 * Defines one mutable record class per media log event: push and pull start, stop and periodic
 * watch records in V3 and V2 forms, plus level change, conference, buffering and frame-drop
 * records. Callers create an instance, assign its public fields and call toString. toString passes
 * the field values in a fixed order to MediaLogsTools.makeLogItem and returns what that call
 * builds. The argument order of each call, not the order of the field declarations, fixes where a
 * value sits in the log item. The V3PushWatch, V3PullWatch and V2PushWatch records read CPU and
 * battery thermal values from shared singletons when they are constructed.
 */
package com.talvetra.baseutil;

@SuppressWarnings("all")
public final class MediaLogsType {

    /**
     * Periodic push-side record with 72 fields, mixing long counters, sizes, rates and flags with
     * String details such as conferenceType, sdkVersion and the camera strings. An unassigned long
     * stays 0 and an unassigned String stays null when handed to makeLogItem, except for the five
     * fields with explicit initializers at the end.
     */
    public static class V3PushWatch {
        public long timestamp;
        public long aCaptureSize;
        public long vCaptureCount;
        public long aEncodeSize;
        public long vEncodeSize;
        public long vEncodeCount;
        public long sendSize;
        public long cpu;
        public long mem;
        public String conferenceType;
        public long faceDetectionCount;
        public long faceDetectionDuration;
        public long cpuVideoProcessingCount;
        public long cpuVideoProcessingDuration;
        public long gpuVideoProcessingCount;
        public long gpuVideoProcessingDuration;
        public long audioBitrate;
        public long videoBitrate;
        public long videoFramerate;
        public long videowidth;
        public long videoheight;
        public long avFlag;
        public long receiveSize;
        public long vReceiveSize;
        public long aReceiveSize;
        public String sdkVersion;
        public String pullDetailData;
        public long gopDuration;
        public long mCpu;
        public long mMem;
        public long batteryRemain;
        public String batteryStatus;
        public long businessType;
        public long smoothing;
        public long whiten;
        public long bigEye;
        public long thinFace;
        public long lowPowerMode;
        public long capWidth;
        public long capHeight;
        public long bodyDetect;
        public long expressDetect;
        public long gestureDetect;
        public long imageSeg;
        public long useDoki;
        public long videoMute;
        public long audioMute;
        public long userid;
        public String channelID;
        public long signalStrength;
        public long physMem;
        public long audioBitrateSetByUser;
        public long videoBitrateSetByuser;
        public long micVolume;
        public long aSendSize;
        public long vSendSize;
        public long transOpt;
        public long haveFaces;
        public long audioDynamicBitrate;
        public String cameraFaceRect;
        public String cameraFocusPoint;
        public String cameraExposurePoint;
        public String cameraISO;
        public String cameraLutName;
        public long systemFPS;
        public long isUdpLink;
        public long isCamera2;
        /**
         * Field initializers run on every construction, so this asks the MemAndCpuStatistics
         * singleton for the CPU thermal value at the moment the object is created, not when
         * toString runs. An instance built early and logged later therefore carries the older
         * reading, and creating an instance depends on that singleton being reachable.
         */
        public long thermalState = MemAndCpuStatistics.getInstance().getThermalOfCpu();
        /**
         * Starts at -1 rather than the 0 default of its neighbours, so a log item built before any
         * caller assigns it shows -1.
         */
        public long metalProcessingInterval = -1;
        /**
         * systemFPS5 and GPU are given 0 explicitly, which is the same value Java gives an
         * unassigned long field.
         */
        public long systemFPS5 = 0L;
        public long GPU = 0L;
        /**
         * Sampled from the BatteryMetrics singleton at construction, with the same timing as
         * thermalState above.
         */
        public long thermalOfBattery = BatteryMetrics.getInstance().getThermalOfBattery();

        @Override
        public String toString() {
            // All 72 fields are passed in the order they are declared, ending with the five
            // initialized fields. A new field reaches the log item only if it is also added to
            // this call, and inserting it anywhere but the end shifts the position of every later
            // value.
            return MediaLogsTools.makeLogItem(timestamp, aCaptureSize, vCaptureCount, aEncodeSize, vEncodeSize,
                    vEncodeCount, sendSize, cpu, mem, conferenceType, faceDetectionCount, faceDetectionDuration,
                    cpuVideoProcessingCount, cpuVideoProcessingDuration, gpuVideoProcessingCount,
                    gpuVideoProcessingDuration, audioBitrate, videoBitrate, videoFramerate, videowidth, videoheight,
                    avFlag, receiveSize, vReceiveSize, aReceiveSize, sdkVersion, pullDetailData, gopDuration, mCpu,
                    mMem, batteryRemain, batteryStatus, businessType, smoothing, whiten, bigEye, thinFace, lowPowerMode,
                    capWidth, capHeight, bodyDetect, expressDetect, gestureDetect, imageSeg, useDoki, videoMute,
                    audioMute, userid, channelID, signalStrength, physMem, audioBitrateSetByUser, videoBitrateSetByuser,
                    micVolume, aSendSize, vSendSize, transOpt, haveFaces, audioDynamicBitrate, cameraFaceRect,
                    cameraFocusPoint, cameraExposurePoint, cameraISO, cameraLutName, systemFPS, isUdpLink, isCamera2,
                    thermalState, metalProcessingInterval, systemFPS5, GPU, thermalOfBattery);
        }
    }

    /**
     * Push start record with 14 fields: timing, network type, codec, server address, URL, encoded
     * and CDN frame sizes, and the user and channel identifiers.
     */
    public static class V3PushStart {
        public long timestamp;
        public long joinDuration;
        public String nettype;
        public long codecType;
        public String serverIP;
        public long videoWidth;
        public long videoHeight;
        public String url;
        public long cdnVideoWidth;
        public long cdnVideoHeight;
        public long userid;
        public String channelID;
        public long isSimulators;
        public long isUdpLink;

        @Override
        public String toString() {
            // Passes all 14 fields in declaration order; for example timestamp 1000, joinDuration
            // 250 and nettype "wifi" occupy the first three positions.
            return MediaLogsTools.makeLogItem(timestamp, joinDuration, nettype, codecType, serverIP, videoWidth,
                    videoHeight, url, cdnVideoWidth, cdnVideoHeight, userid, channelID, isSimulators, isUdpLink);
        }
    }

    /**
     * Push stop record that carries an error code and send size in place of the join timing and
     * frame sizes of V3PushStart.
     */
    public static class V3PushStop {
        public long timestamp;
        public long errcode;
        public long sendsize;
        public String serverIP;
        public String url;
        public long duration;
        public String nettype;
        public long userid;
        public String channelID;
        public long isSimulators;
        public long isUdpLink;

        @Override
        public String toString() {
            // Eleven values in declaration order, with errcode in second position right after
            // timestamp.
            return MediaLogsTools.makeLogItem(timestamp, errcode, sendsize, serverIP, url, duration, nettype, userid,
                    channelID, isSimulators, isUdpLink);
        }
    }

    /**
     * Periodic pull-side record sharing many fields with V3PushWatch, such as avFlag, the receive
     * sizes, the CPU and memory readings and the five trailing initialized fields, and adding
     * audioPlayLag.
     */
    public static class V3PullWatch {
        public long timestamp;
        public long avFlag;
        public long receiveSize;
        public long vReceiveSize;
        public long aReceiveSize;
        public String sdkVersion;
        public long audioPlayLag;
        public String pullDetailData;
        public long cpu;
        public long mem;
        public long mCpu;
        public long mMem;
        public long businessType;
        public long userid;
        public String channelID;
        public long systemFPS;
        public long batteryRemain;
        public String batteryStatus;
        public long physMem;
        /**
         * Same construction-time sampling of CPU and battery thermal values as in V3PushWatch,
         * with metalProcessingInterval again defaulting to -1.
         */
        public long thermalState = MemAndCpuStatistics.getInstance().getThermalOfCpu();
        public long metalProcessingInterval = -1;
        public long systemFPS5 = 0;
        public long GPU = 0L;
        public long thermalOfBattery = BatteryMetrics.getInstance().getThermalOfBattery();

        @Override
        public String toString() {
            // Passes 24 values in declaration order with thermalOfBattery last, so appending after
            // it leaves every earlier position unchanged.
            return MediaLogsTools.makeLogItem(timestamp, avFlag, receiveSize, vReceiveSize, aReceiveSize, sdkVersion,
                    audioPlayLag, pullDetailData, cpu, mem, mCpu, mMem, businessType, userid, channelID, systemFPS,
                    batteryRemain, batteryStatus, physMem, thermalState, metalProcessingInterval, systemFPS5, GPU,
                    thermalOfBattery);
        }
    }

    /**
     * Pull start record of nine fields passed in declaration order. isHardDecoder is a long, so a
     * boolean decoder flag has to be mapped to a number before assignment.
     */
    public static class V3PullStart {
        public long timestamp;
        public long joinDuration;
        public long audioRenderTime;
        public String nettype;
        public long isHardDecoder;
        public String serverIP;
        public long userid;
        public String channelID;
        public long isSimulators;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, joinDuration, audioRenderTime, nettype, isHardDecoder,
                    serverIP, userid, channelID, isSimulators);
        }
    }

    /**
     * Pull stop record shaped like V3PushStop but without url and isUdpLink, and with receivesize
     * in place of sendsize.
     */
    public static class V3PullStop {
        public long timestamp;
        public long errcode;
        public long receivesize;
        public String serverIP;
        public long duration;
        public String nettype;
        public long userid;
        public String channelID;
        public long isSimulators;

        @Override
        public String toString() {
            // Nine values in declaration order.
            return MediaLogsTools.makeLogItem(timestamp, errcode, receivesize, serverIP, duration, nettype, userid,
                    channelID, isSimulators);
        }
    }

    /**
     * Older periodic push record. Besides the counters it shares with V3PushWatch, it holds cache,
     * mux, raw audio and duration fields, a freeze count, a room type and lmDetailData, but no
     * user or channel identifiers.
     */
    public static class V2PushWatch {
        public long timestamp;

        public long aCaptureSize;
        public long vCaptureCount;
        public long aRawSize;
        public long aEncodeSize;
        public long vEncodeSize;
        public long vEncodeCount;
        public long aCacheSize;
        public long vCacheSize;
        public long vCacheCount;
        public long muxSize;
        public long sendSize;
        public long encodeDuration;
        public long previewDuration;
        public long cpu;
        public long mem;
        public long avtimediff;
        public long pushdiff;
        public long cacheduration;

        public String conferenceType;
        public long faceDetectionCount;
        public long faceDetectionDuration;
        public long cpuVideoProcessingCount;
        public long cpuVideoProcessingDuration;
        public long gpuVideoProcessingCount;
        public long gpuVideoProcessingDuration;
        public long audioBitrate;
        public long videoBitrate;
        public long videoFramerate;
        public long videoFreezeCount;
        public long videowidth;
        public long videoheight;
        public long avFlag;
        public long roomtype;
        public long receiveSize;
        public long vReceiveSize;
        public long aReceiveSize;
        public String lmDetailData;
        public long gopDuration;

        public long mCpu;
        public long mMem;
        public long batteryRemain;
        public String batteryStatus;
        public long businessType;
        public long smoothing;
        public long whiten;
        public long bigEye;
        public long thinFace;
        public long lowPowerMode;

        public long capWidth;
        public long capHeight;
        public long bodyDetect;
        public long expressDetect;
        public long gestureDetect;
        public long imageSeg;
        public long useDoki;
        public long videoMute;
        public long audioMute;
        public long signalStrength;
        public long physMem;
        public long vSendSize;
        public long aSendSize;

        public long transferType;

        public long audioBitrateSetByuser;
        public long videoBitrateSetByuser;
        public long micVolume;
        public long transOpt;
        public long haveFaces;
        public long audioDynamicBitrate;
        public String cameraFaceRect;
        public String cameraFocusPoint;
        public String cameraExposurePoint;
        public String cameraISO;
        public String cameraLutName;
        public long systemFPS;
        public long isCamera2;
        /**
         * Thermal values are again read from the singletons when the object is constructed, not
         * when toString runs.
         */
        public long thermalState = MemAndCpuStatistics.getInstance().getThermalOfCpu();
        public long metalProcessingInterval = -1;
        public long systemFPS5 = 0L;
        public long GPU = 0L;
        public long thermalOfBattery = BatteryMetrics.getInstance().getThermalOfBattery();

        @Override
        public String toString() {
            // Here the call order departs from the field order: audioMute is passed after
            // videoMute, signalStrength and physMem, and aSendSize is passed before vSendSize.
            // Reordering the field declarations therefore changes nothing, but moving any argument
            // shifts every value after it in the log item.
            return MediaLogsTools.makeLogItem(timestamp, aCaptureSize, vCaptureCount, aRawSize, aEncodeSize,
                    vEncodeSize, vEncodeCount, aCacheSize, vCacheSize, vCacheCount, muxSize, sendSize, encodeDuration,
                    previewDuration, cpu, mem, avtimediff, pushdiff, cacheduration, conferenceType, faceDetectionCount,
                    faceDetectionDuration, cpuVideoProcessingCount, cpuVideoProcessingDuration, gpuVideoProcessingCount,
                    gpuVideoProcessingDuration, audioBitrate, videoBitrate, videoFramerate, videoFreezeCount, videowidth,
                    videoheight, avFlag, roomtype, receiveSize, vReceiveSize, aReceiveSize, lmDetailData, gopDuration,
                    mCpu, mMem, batteryRemain, batteryStatus, businessType, smoothing, whiten, bigEye, thinFace,
                    lowPowerMode, capWidth, capHeight, bodyDetect, expressDetect, gestureDetect, imageSeg, useDoki,
                    videoMute, signalStrength, physMem, audioMute, transferType, audioBitrateSetByuser,
                    videoBitrateSetByuser, micVolume, aSendSize, vSendSize, transOpt, haveFaces, audioDynamicBitrate,
                    cameraFaceRect, cameraFocusPoint, cameraExposurePoint, cameraISO, cameraLutName, systemFPS,
                    isCamera2, thermalState, metalProcessingInterval, systemFPS5, GPU, thermalOfBattery);
        }
    }

    /**
     * Level change record: cache and packet counts for video and audio, followed by the new width,
     * height, bitrate and framerate alongside realBitrate and curBitrate.
     */
    public static class V2PushLevelChange {
        public long timestamp;
        public long videoCache;
        public long videoPacket;
        public long audioCache;
        public long audioPacket;
        public long levelChange;
        public long newWidth;
        public long newHeight;
        public long newBitrate;
        public long realBitrate;
        public long curBitrate;
        public long newFramerate;

        @Override
        public String toString() {
            // Twelve values in declaration order, from timestamp to newFramerate.
            return MediaLogsTools.makeLogItem(timestamp, videoCache, videoPacket, audioCache, audioPacket, levelChange,
                    newWidth, newHeight, newBitrate, realBitrate, curBitrate, newFramerate);
        }
    }

    /**
     * Together with V2ConfRenderStart, the smallest record here: a timestamp, a role and
     * mixedMomoid, all long.
     */
    public static class V2ConferenceStart {
        public long timestamp;
        public long role;
        public long mixedMomoid;

        @Override
        public String toString() {
            // With timestamp 1000, role 1 and mixedMomoid 42, makeLogItem receives exactly (1000,
            // 1, 42).
            return MediaLogsTools.makeLogItem(timestamp, role, mixedMomoid);
        }
    }

    /**
     * Conference stop record. Its class name begins with a lower-case c, unlike V2ConferenceStart,
     * so references must use that exact spelling.
     */
    public static class V2conferenceStop {
        public long timestamp;
        public long role;
        public long receivesize;
        public long sendSize;
        public long errcode;
        public long mixedMomoid;

        @Override
        public String toString() {
            // Six values in declaration order, with errcode fifth and mixedMomoid last.
            return MediaLogsTools.makeLogItem(timestamp, role, receivesize, sendSize, errcode, mixedMomoid);
        }
    }

    /**
     * Same three long fields as V2ConferenceStart, passed in the same order.
     */
    public static class V2ConfRenderStart {
        public long timestamp;
        public long role;
        public long mixedMomoid;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, role, mixedMomoid);
        }
    }

    /**
     * Adds errcode after mixedMomoid and passes four values in declaration order.
     */
    public static class V2ConfRenderStop {
        public long timestamp;
        public long role;
        public long mixedMomoid;
        public long errcode;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, role, mixedMomoid, errcode);
        }
    }

    /**
     * Push start record: CDN address, connection and first encode and send durations, codec, call
     * and server details, frame sizes, HEVC encoder support and local address.
     */
    public static class V2PushStart {
        public long timestamp;
        public String cdnip;
        public long connduration;
        public long aFirstEncodeDuration;
        public long vFirstEncodeDuration;
        public long firstSendDuration;
        public String nettype;
        public long codecType;
        public long videocall;
        public String url;
        public String videocallServerIP;
        public long videoWidth;
        public long videoHeight;
        public long isSupportHevcEncoder;
        public long cdnVideoWidth;
        public long cdnVideoHeight;
        public String priLocalIpAddr;
        public long isSimulators;

        @Override
        public String toString() {
            // url is passed before videocall although videocall is declared first, so in the log
            // item url takes position 9 and videocall position 10.
            return MediaLogsTools.makeLogItem(timestamp, cdnip, connduration, aFirstEncodeDuration,
                    vFirstEncodeDuration, firstSendDuration, nettype, codecType, url, videocall, videocallServerIP,
                    videoWidth, videoHeight, isSupportHevcEncoder, cdnVideoWidth, cdnVideoHeight, priLocalIpAddr,
                    isSimulators);
        }
    }

    /**
     * Push stop record with error code, send size, CDN address, URL, DNS address and duration.
     */
    public static class V2PushStop {
        public long timestamp;
        public long errcode;
        public long sendsize;
        public String cdnip;
        public String url;
        public String dnsIp;
        public long duration;
        public String nettype;
        public long isSimulators;

        @Override
        public String toString() {
            // Nine values in declaration order.
            return MediaLogsTools.makeLogItem(timestamp, errcode, sendsize, cdnip, url, dnsIp, duration, nettype,
                    isSimulators);
        }
    }

    // --------------------------------------------pull-----------------------------
    public static class pullInitV2 {
        /**
         * pullInitV2 holds only a timestamp and a URL and passes both in that order.
         */
        public long timestamp;
        public String url;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, url);
        }
    }

    /**
     * Pull start record of 20 fields: connection time, first receive, decode and render durations
     * for video and audio, stream count, decoder capabilities and several address strings.
     */
    public static class pullStartV2 {
        public long timestamp;
        public String cdnip;
        public String nettype;
        public long metaTime;
        public long connDuration;
        public long vFirstReceiveDuration;
        public long aFirstReceiveDuration;
        public long vFirstDecodeDuration;
        public long aFirstDecodeDuration;
        public long vFirstRenderDuration;
        public long aFirstRenderDuration;
        public long streamCount;
        public String url;
        public long isSupportHevcDecoder;
        public long isHardwareDecoder;
        public String priLocalIpAddr;
        public long videoFirstIDRHasMomoSei;
        public String ipAddrOfCDN;
        public String ipAddrOfClient;
        public long isSimulators;

        @Override
        public String toString() {
            // Passed in declaration order. isHardwareDecoder is a long here, while
            // MediaLogsValOfPull keeps a field of the same name as a boolean, so the value must be
            // turned into a number when copied across.
            return MediaLogsTools.makeLogItem(timestamp, cdnip, nettype, metaTime, connDuration, vFirstReceiveDuration,
                    aFirstReceiveDuration, vFirstDecodeDuration, aFirstDecodeDuration, vFirstRenderDuration,
                    aFirstRenderDuration, streamCount, url, isSupportHevcDecoder, isHardwareDecoder, priLocalIpAddr,
                    videoFirstIDRHasMomoSei, ipAddrOfCDN, ipAddrOfClient, isSimulators);
        }
    }

    /**
     * Pull stop record in which receiveSize and sentPullStart come after isSimulators, both in the
     * field list and in the call.
     */
    public static class pullStopV2 {
        public long timestamp;
        public long errcode;
        public long playDuration;
        public String cdnip;
        public String url;
        public String dnsIp;
        public String nettype;
        public long transferType;
        public long isSimulators;
        public long receiveSize;
        public long sentPullStart;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, errcode, playDuration, cdnip, url, dnsIp, nettype,
                    transferType, isSimulators, receiveSize, sentPullStart);
        }
    }

    /**
     * Buffering start record: video and audio cache levels, transferType, CDN address, network
     * type and signal strength.
     */
    public static class bufferStartV2 {
        public long timestamp;
        public long videoCache;
        public long audioCache;
        public long transferType;
        public String cdnip;
        public String nettype;
        public long signalStrength;

        @Override
        public String toString() {
            // Seven values in declaration order.
            return MediaLogsTools.makeLogItem(timestamp, videoCache, audioCache, transferType, cdnip, nettype,
                    signalStrength);
        }
    }

    /**
     * Same fields as bufferStartV2 with duration inserted right after timestamp, so every later
     * value sits one position further along than in the start record.
     */
    public static class bufferStopV2 {
        public long timestamp;
        public long duration;
        public long videoCache;
        public long audioCache;
        public long transferType;
        public String cdnip;
        public String nettype;
        public long signalStrength;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, duration, videoCache, audioCache, transferType, cdnip, nettype,
                    signalStrength);
        }
    }

    /**
     * Frame-drop start record: a timestamp plus the video and audio cache, all long.
     */
    public static class dropFrameStartV2 {
        public long timestamp;
        public long videoCache;
        public long audioCache;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, videoCache, audioCache);
        }
    }

    /**
     * Identical in fields and call order to dropFrameStartV2; only the class distinguishes the
     * two.
     */
    public static class dropFrameStopV2 {
        public long timestamp;
        public long videoCache;
        public long audioCache;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, videoCache, audioCache);
        }
    }

    /**
     * Periodic pull record: receive, decode and render counters, cache durations, rates, playback
     * delay, device status and frame size.
     */
    public static class pullWatchV2 {
        public long timestamp;
        public long receiveSize;
        public long vReceiveSize;
        public long aReceiveSize;
        public long vCacheDuration;
        public long aCacheDuration;
        public long vDecodeCount;
        public long aDecodeCount;
        public long vRenderCount;
        public long aRenderSize;
        public long cpu;
        public long mem;
        public long videoFrameRate;
        public long audioBitrate;
        public long videoBitrate;
        public long playbackDelay;
        public long audioSampleRate;
        public long mCpu;
        public long mMem;
        public long batteryRemain;
        public String batteryStatus;
        public long videowidth;
        public long videoheight;
        public long businessType;
        public long transferType;
        public long physMem;
        public long signalStrength;
        public long videoPackDontHasMomoSeiCount;
        public long systemFPS;
        /**
         * Unlike the other watch records, thermalState is not read from MemAndCpuStatistics. It
         * stays -1 unless a caller assigns it, and this class has no battery thermal field.
         */
        public long thermalState = -1;

        @Override
        public String toString() {
            // Thirty values in declaration order, ending with thermalState.
            return MediaLogsTools.makeLogItem(timestamp, receiveSize, vReceiveSize, aReceiveSize, vCacheDuration,
                    aCacheDuration, vDecodeCount, aDecodeCount, vRenderCount, aRenderSize, cpu, mem, videoFrameRate,
                    audioBitrate, videoBitrate, playbackDelay, audioSampleRate, mCpu, mMem, batteryRemain, batteryStatus,
                    videowidth, videoheight, businessType, transferType, physMem, signalStrength,
                    videoPackDontHasMomoSeiCount, systemFPS, thermalState);
        }
    }

}
