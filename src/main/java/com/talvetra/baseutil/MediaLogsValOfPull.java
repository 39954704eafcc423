/*
 * Holds mutable per-stream pull statistics. These are the latest cumulative counters, a pre_ copy
 * of each counter from the earlier reading, startup durations and flags, addresses and status
 * markers, many sharing names with fields of the pull records in MediaLogsType. Callers read and
 * write the public fields directly, and reset clears only the pre_ baselines.
 */
package com.talvetra.baseutil;

public class MediaLogsValOfPull {
    /**
     * Set from System.currentTimeMillis when the object is constructed and left unchanged by
     * reset.
     */
    public long timestamp = System.currentTimeMillis();
    public long receiveSize;
    public long vReceiveSize;
    public long aReceiveSize;
    public long vCacheDuration;
    public long aCacheDuration;
    public long vDecodeCount;
    public long aDecodeCount;
    public long vRenderCount;
    public long aRenderSize;

    //上一次获取的值
    public long pre_receiveSize;
    public long pre_vReceiveSize;
    public long pre_aReceiveSize;
    public long pre_vDecodeCount;
    public long pre_aDecodeCount;
    public long pre_vRenderCount;
    public long pre_vRenderCount_buffcount;//用于判断卡顿的过程中是否有渲染帧变动
    public long pre_aRenderSize;
    public long pre_videoPackDontHasMomoSeiCount;

    //启动流时间
    public long connDuration;
    public long vFirstReceiveDuration;
    public long aFirstReceiveDuration;
    public long vFirstDecodeDuration;
    public long aFirstDecodeDuration;
    public long vFirstRenderDuration;
    public long aFirstRenderDuration;
    public long streamCount;
    public boolean isHardwareDecoder;
    public long videoFirstIDRHasMomoSei;
    public long metaTime;
    public String dnsIp;
    public String url;



    public long videoFrameRate;
    public long audioBitrate;
    public long videoBitrate;
    public long playbackDelay;
    public long audioSampleRate;
    public long videoPackDontHasMomoSeiCount;


    public String ipAddrOfCDN;//拉流时上报的IP地址,如果走cdn加速, 为cdn地址;否则为服务器地址
    public String ipAddrOfClient;//客户端IP


    public long bufferStartTimeing = -1L;//-1代表没有开始


    public long sentPullStart;//0 未开始拉流  1开始拉流  2 发送pullStart事件

    public long videowidth;
    public long videoheight;
    public long businessType;
    public long transferType = 2L;//0 没有卡顿 1 2G  2  3G    3   4G    4   5G   6  wifi


    public String pullDetect;//拉流性能检测

    public String cdnip = "0.0.0.0";
    public long isSimulators;
    public long errcode;
    /**
     * Counter starting at 0 that reset does not clear.
     */
    public long watchCount = 0;

    /**
     * Zeroes eight pre_ baselines but not pre_vRenderCount_buffcount, the current counters or any
     * status field. Afterwards a difference such as receiveSize - pre_receiveSize equals the whole
     * current value, e.g. 5000 - 0 = 5000.
     */
    public void reset() {
        pre_receiveSize = 0;
        pre_vReceiveSize = 0;
        pre_aReceiveSize = 0;
        pre_vDecodeCount = 0;
        pre_aDecodeCount = 0;
        pre_vRenderCount = 0;
        pre_aRenderSize = 0;
        pre_videoPackDontHasMomoSeiCount = 0;
    }

}
