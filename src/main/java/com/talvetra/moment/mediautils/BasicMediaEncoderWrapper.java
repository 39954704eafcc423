/*
 * Holds the shared settings and callbacks for a media encoder that takes raw video frames and PCM
 * audio frames and keeps a MuxerBase for its packet output. Callers set video and audio
 * parameters, listeners and the output path through the setters. They then drive a subclass
 * through startEncoding, putVideoData and putAudioData, and finally stopEncoding or
 * cancelEncoding. All fields are public, and the only check the setters make is to reject a null
 * output path.
 */
package com.talvetra.moment.mediautils;

import com.core.glcore.config.PacketData;

import java.security.InvalidParameterException;

public abstract class BasicMediaEncoderWrapper {
	/**
	 * YV12 (4:2:0) FMT_COLORFORMAT_YV12: Y, U, V 三个平面连续.（YV12 y、v相反）
	 * NV12 (4:2:0) FMT_COLORFORMAT_NV12: Y, U, V, 其中UV交叉存储.
	 * NV21 (4:2:0) FMT_COLORFORMAT_NV21: Y, V, U, 其中VU交叉存储.
	 * RGBA             FMT_COLORFORMAT_RGBA
	 */
	public static final int FMT_COLORFORMAT_YV12       = 0;
	public static final int FMT_COLORFORMAT_NV12       = 1;
	public static final int FMT_COLORFORMAT_NV21       = 2;
	public static final int FMT_COLORFORMAT_RGBA       = 3;
	public static final int FMT_COLORFORMAT_SURFACE    = 4;

	/**
	 * The listeners and the muxer are stored exactly as given, and null is not rejected here.
	 */
	public OnMediaEncoderCompleteListener mediaEncoderCompleteListener;
	public OnMediaEncoderProgressListener mediaEncoderProgressListener;
	public OnMediaEncoderErrorListener mediaEncoderErrorListener;
	public MuxerBase mediaPacketDataOutter;
	public String mOutputFilePath = null;

    public int mediaVideoWidth;
	public int mediaVideoHeight;
	public int mediaVideoFps;
	public int mediaVideoBitrate;
	public int mediaVideoRotation;
	public int mediaVideoGopSize;
	public int mediaVideoColorFormat;
	
	public int mediaAudioSampleRate;
	public int mediaAudioSampleBits;
	public int mediaAudioSampleChannels;
	public int mediaAudioBitrate;

	/**
	 * It is cleared at construction, and setExitFlag is the only method in this class that changes
	 * it.
	 */
	public boolean exitFlag;

	public BasicMediaEncoderWrapper()
	{
		exitFlag = false;
	}
	
	public interface OnMediaEncoderCompleteListener
	{
		public void onComplete();
	}

	public interface OnMediaEncoderProgressListener
	{
		public void onUpdateProgress(int duration);
	}

	public interface OnMediaEncoderErrorListener
	{
		public void onError(int type, int errorCode, String message);
	}
	
	public void setExitFlag(boolean enable)
	{
		exitFlag = enable;
	}
	
	public void setMediaAudioBitrate(int bitrate)
	{
		mediaAudioBitrate = bitrate;
	}
	
	public void setMediaAudioSampleBits(int mediaAudioSampleBits)
	{
		this.mediaAudioSampleBits = mediaAudioSampleBits;
	}

	public void setMediaAudioSampleChannels(int channels)
	{
		mediaAudioSampleChannels = channels;
	}

	public void setMediaAudioSampleRate(int sampleRate)
	{
		mediaAudioSampleRate = sampleRate;
	}
	
	public void setMediaEncoderCompleteListener(OnMediaEncoderCompleteListener listener) {
		mediaEncoderCompleteListener = listener;
	}

	public void setMediaEncoderErrorListener(OnMediaEncoderErrorListener listener) {
		mediaEncoderErrorListener = listener;
	}

	public void setMediaEncoderProgressListener(OnMediaEncoderProgressListener listener) {
		mediaEncoderProgressListener = listener;
	}
	
	/**
	 * The field is assigned before the check, so a null path leaves mOutputFilePath null and then
	 * throws InvalidParameterException.
	 */
	public void setMediaOutputPath(String path) {
		mOutputFilePath = path;
		if (mOutputFilePath == null) {
			throw new InvalidParameterException("SetMediaOutputUrl parameter is null");
		}
	}

	
	public void setMediaPacketDataOutter(MuxerBase outter)
	{
		mediaPacketDataOutter = outter;
	}
	
	public void setMediaVideoBitrate(int bitrate)
	{
		mediaVideoBitrate = bitrate;
	}
	
	public void setMediaVideoColorFormat(int colorFmt)
	{
		mediaVideoColorFormat = colorFmt;
	}
	
	public void setMediaVideoFps(int fps)
	{
		mediaVideoFps = fps;
	}
	
	public void setMediaVideoGopSize(int gop)
	{
		mediaVideoGopSize = gop;
	}
	
	public void setMediaVideoHeight(int height)
	{
		mediaVideoHeight = height;
	}
	
	public void setMediaVideoRotation(int rotation)
	{
		mediaVideoRotation = rotation;
	}

	public void setMediaVideoWidth(int width)
	{
		mediaVideoWidth = width;
	}

	/**
	 * This call leaves bitrate, rotation and GOP size as they were, so those must be set through
	 * their own setters.
	 */
	public void setVideoInfo(int width, int height, int fps, int colorFmt)
	{
		mediaVideoWidth = width;
		mediaVideoHeight = height;
		mediaVideoFps = fps;
		mediaVideoColorFormat = colorFmt;
	}


	/**
	 * Sample bits are not part of this call and keep their earlier value.
	 */
	public void setAudioInfo(int sampleRate, int channel, int bitRate)
	{
		mediaAudioSampleRate = sampleRate;
		mediaAudioSampleChannels = channel;
		mediaAudioBitrate = bitRate;
	}
	
	/**
	 * Returns whether encoding started, and each subclass implements it along with the stop,
	 * cancel and frame-input methods.
	 */
	public abstract boolean startEncoding();
	public abstract void stopEncoding();
	public abstract void cancelEncoding();
	public abstract void putVideoData(PacketData i420Frame);
	public abstract void putAudioData(PacketData pcmFrame);
	
}
