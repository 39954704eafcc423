package com.talvetra.baseutil;

/**
 * 统计日志信息的回调接口
 */
public interface IMediaLogsUpload {

    /**
     * 静态数据，用于直接传递数据到上传日志写入头部，不写key
     * @param staticData 直接写入头部的内容
     */
    void upload2(String streamType, String staticData);

    void upload3(String streamType, String key, String staticData);

    /**
     * time is passed through to the implementation unchanged.
     */
    void upload6(String streamType, String key, String staticData, String data, String type, int time);

    /**
     * 性能数据，用于传递过程中动态产生的数据
     * @param key 写入的key或者分割符
     * @param data 性能数据
     */
    void uploadDetailData(String streamType, String key, String data);

}
