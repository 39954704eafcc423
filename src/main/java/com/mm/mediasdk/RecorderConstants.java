/*
 * Groups integer and string constants into nested interfaces for scale modes, beauty algorithm
 * choices, watermark corner placement, and the recorder engine's protocol name and event names.
 * Within each group the int values are small sequential codes starting at 0. They can be compared
 * or switched on, but not combined as bit flags.
 */
package com.mm.mediasdk;

/**
 * 存放视频录制常量，包括协议常量类
 */

public class RecorderConstants {
    /**
     * 缩放模式的常量类
     */
    public interface ScaleMode {

        /**
         * 按照宽度等比例计算高度
         */
        int SCALE_MODE_WIDTH_FIXED = 0;
        /**
         * 按照高度等比例计算宽度
         */
        int SCALE_MODE_HEIGHT_FIXED = 1;
    }

    /**
     * 美颜选项配置常数类
     */
    public interface BuffingType {

        /**
         * 轻量AI美颜算法
         */
        int AILightweightBuffing = 0;
        /**
         * AI美颜算法： AI磨皮
         */
        int AIBuffing = 1;
        /**
         * 磨皮算法
         */
        int OldBuffing = 2;

    }

    /**
     * 美白配置常量类
     */
    public interface WhiteningType {
        /**
         * 0 picks the AI variant and 1 the older one, and BigEyeThinFaceType below uses the same
         * pairing.
         */
        int AIWhitening = 0;
        int OldWhitening = 1;
    }

    /**
     * BigEyeThinFaceType 大眼瘦脸配置的常数类
     */
    public interface BigEyeThinFaceType {
        int AIBigEyeThinFace = 0;
        int OldBigEyeThinFace = 1;
    }

    /**
     * 水印挂载布局：左上，左下，右上，右下
     */
    public interface WatermarkGravity {
        /**
         * The four codes are distinct values 0 to 3, one per corner, so a single int selects
         * exactly one placement.
         */
        int LEFT_TOP = 0;
        int LEFT_BOTTOM = 1;
        int RIGHT_TOP = 2;
        int RIGHT_BOTTOM = 3;
    }

    /**
     * 录制引擎通信用协议
     */
    public interface Protocol {

        /**
         * 本地协议名称
         */
        String RecordEngineProtocolName = "mediasdk/recorder";

        /**
         * 常用事件
         */
        interface Events {
            /**
             * 开始录制事件
             */
            String StartRecordingEngineEvent = "startRecording";

            /**
             * 停止录制事件
             */
            String StopRecordingEngineEvent = "stopRecording";
        }
    }

}
