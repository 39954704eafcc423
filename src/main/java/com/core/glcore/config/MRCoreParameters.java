/*
 * Plain holder of one session's working values, with public fields and no logic: the camera and
 * video client read and write the fields directly, so nothing here checks that sizes are positive,
 * even or consistent with each other. Every numeric field starts at zero except the recording
 * speed.
 */
package com.core.glcore.config;

/**
 * The working parameters of one recording session, copied from its MRConfig and then updated by
 * the camera and the video client: preview, visual and output video sizes, rotations, encoder and
 * audio settings, and the recording speed.
 */
public class MRCoreParameters {
    public int previewVideoWidth;
    public int previewVideoHeight;
    public int visualWidth;
    public int visualHeight;
    public int videoWidth;
    public int videoHeight;
    public int encodeWidth;
    public int encodeHeight;
    public boolean useDefaultEncodeSize;
    public int scaleMode;
    public float scaleRatio;

    public int videoRotation;
    public int cameraDataRotation;
    public boolean useCameraV2;
    public int previewBufferCount;
    public int threadPauseTimeForData;

    public int videoFPS;
    public int videoBitrate;
    public int encoderGopMode;

    public int audioRecoderSampleRate;
    public int audioRecoderChannelConfig;
    public int audioBufferSize;
    public int audioBitrate;

    /**
     * 1 records at normal speed.
     */
    public float recorderSpeed = 1.0f;
}
