/*
 * Holds mutable push-side and connection state: cumulative capture, encode, cache, mux, send and
 * receive counters, pre_ copies of them from the earlier reading, startup timings, addresses,
 * error codes and many status flags. Callers read and write the public fields directly, and reset
 * zeroes most of the pre_ baselines. Only publishType is volatile, so only its writes carry
 * cross-thread visibility guarantees.
 */
package com.talvetra.baseutil;

/**
 * 通话其他埋点信息
 * 用于上报过程需要暂存的值
 */
public final class MediaLogsValOfPush {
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
    public long receiveSize;
    public long vReceiveSize;
    public long aReceiveSize;
    public long sendsize;
    public long aSendSize;
    public long vSendSize;
    public long gopDuration;
    public long encodeDuration;
    // 全局变量开始
    public long onIsPublishing = 0;//推流开始   1开始推流  2发送startPush事件
    public long innerStartTime = -1;  //start埋点的intime
    /**
     * False until a caller sets it; reset leaves it alone, as it does the other global state
     * fields.
     */
    public boolean onEnterRoomSucced = false;
    /**
     * Starts at 0 and is not cleared by reset.
     */
    public long watchCount = 0;

    public long cacheduration;//推流缓存丢帧相关，毫秒
    public long codecType = 0;// 视频编码 0:H.264 1:H.265
    public long codecFilterType;//0 启用hevc硬编   1  禁用hevc硬编 2 强制HW_ENCODER_MODE_HEVC硬编
    public long previewDuration;//预览耗时
    public String conferenceType;
    public long businessType;

    // 全局变量结束

    // 推流检测相关
    public long pre_aCaptureSize;
    public long pre_vCaptureCount;
    public long pre_aEncodeSize;
    public long pre_vEncodeSize;
    public long pre_aRawSize;
    public long pre_vEncodeCount;
    public long pre_muxSize;
    public long pre_receiveSize;
    public long pre_vReceiveSize;
    public long pre_aReceiveSize;
    public long avtimediff;
    public long pushdiff;
    public long pre_sendsize;

    // -----------rtmp part----------------------------------------------
    public long connduration = 0;
    public long aFirstEncodeDuration = 0;
    public long vFirstEncodeDuration = 0;
    public long firstSendDuration = 0;

    // -----------hmp part---------------------
    public long videocall = 0;
    public long videoWidth;
    public long videoHeight;
    public long cdnVideoWidth;
    public long cdnVideoHeight;

    // -----------quic part---------------------
    public String newUrl;
    public String pushUrl;
    public long errcode;
    public long quicErrCode;
    public long duration = -1;  //推流成功到结束的耗时
    public String serverIp = "0.0.0.0";
    public String dnsIp;//域名解析地址使用异步DNS的时候，获取dns地址，获取失败为0

    // WATCH相关
    public long videoFramerate;
    public long videoFreezeCount;
    public long audioMute;
    public long videoMute;
    public long transferType = 2L;//0 没有卡顿 1 2G  2  3G    3  4G    4   5G   6  wifi
    public long videoBitrateSetByuser = 0;//0 默认   1  用户修改
    public long videoBitrate;
    public long capWidth;
    public long capHeight;

    public long pre_vSendSize;
    public long transOpt;//0的时候为hmp服务器，1的时候为算法优化的集群服务器


    //连接成功的状态
    public long joinDuration;
    public long audioRenderTime;//首帧输出耗时，播放开始的时候有效
    public String pullDetailData;//用于实时检测卡顿原因,除开本地因素，其他因素可能导致卡顿原因
    public long isSimulators;//判断当前手机是否是模拟机
    /**
     * The only volatile field, so a write from one thread is seen by later reads on other threads;
     * the plain fields carry no such guarantee.
     */
    public volatile String publishType;

    public long userid;//自己的用户id
    public String channelID;
    public long avFlag;
    public long isHardDecoder;//播放类型

    public long isUdpLink;//是否上报连接类型 1为udp连接 0为默认

    public long clientRole = 1L;//角色，默认为1 ClientRoleBroadcaster为主播

    public long audioPlayLag;//音频延迟时长（用于记录网络拉流过程中 接收数据量与渲染数据量的差别，打印日志等操作）

    /**
     * Float defaulting to 1, unlike the long fields around it.
     */
    public float masterAudioLevel = 1;


    //用于统计混音后音频上下行码率

    public long audioBitrateSetByUser;//多人音频下行码率

    public long audioBitrate; //多人音频上行码率

    public long pre_aSendSize;
    public long audioDynamicBitrate;//上报调整后音频编码码率

    public String         sdkVersion;
    public long         sysCpu;
    public long         appCpu;



    /**
     * Zeroes eleven pre_ baselines. pre_vCaptureCount and pre_receiveSize are not among them and
     * keep their last values. Only for the zeroed baselines does a current counter minus its
     * baseline afterwards equal the whole counter, e.g. aCaptureSize 8000 - 0 = 8000.
     */
    public void reset() {
        pre_vReceiveSize = 0;
        pre_aReceiveSize = 0;
        pre_sendsize = 0;
        pre_aCaptureSize = 0;
        pre_aEncodeSize = 0;
        pre_vEncodeSize = 0;
        pre_vEncodeCount = 0;
        pre_aSendSize = 0;
        pre_vSendSize = 0;
        pre_aRawSize = 0;
        pre_muxSize = 0;
    }
}
