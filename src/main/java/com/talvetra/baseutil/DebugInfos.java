/*
 * Collects streaming statistics in public fields and renders them as multi-line text in a
 * TextView, either created here for a RelativeLayout or supplied by the caller.
 * setPullDebugInfoParms turns cumulative frame and byte counters into fps and kbps by differencing
 * them against the previous call. showInfos renders only when mode equals PULL. reset restores the
 * field values used at the start of a session, including the -1 time sentinel that makes the next
 * rate calculation start fresh.
 */
package com.talvetra.baseutil;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public final class DebugInfos {
	public static final int PUSH = 2;
	public static final int PULL = 1;
	public static final String TAG = "DebugInfos";
	/**
	 * Compared against PULL in showInfos; any other value, including PUSH, renders nothing.
	 */
	public int mode = 0;
	public TextView mDebugInfoView;

	public String pullDetects;
	public String url;
	public String cpuAndMem;
	public int delay;
	public int videoBuffer;
	public int audioBuffer;
	public int fps;
	public long videoBitRate, audioBitRate;//kbps
	
	public int width,height;//分辨率
	
	public int enable = -1;//是否开启加速模式
	public int baseMark = -1;
	public int speedupMark = -1;
	public int dropMark = -1;
	public float speedRate = -1;//加速比
	
	public int videoFirstRender = -1;
	public int audioFistRender = -1;
	public boolean droping = false;
	public int dropingCount = 0;
	

	public long mShowupDebugInfoIndex = 0;
	public String dns = "";
	public int mTransferType = 0;//0 p2p, otherwise http
	public List<String> mTargets;
	public String mUserPeer = null;

    /**
     * Runs the getprop command for net.dns1 and returns its first output line, or null if the
     * command fails or prints nothing; the finally block closes the reader and destroys the
     * process after the return value is read.
     */
    private String getLocalDNS() {
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("getprop net.dns1");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return reader.readLine();
        } catch (IOException e) {
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException ignored) {
            }
            if (process != null)
                process.destroy();
        }
        
        return null;
    }
	public DebugInfos(Context ctx,int mode) {
		this.mode  = mode;
		DebugLog.d(TAG,"DebugInfos mode"+this.mode+" "+(mDebugInfoView==null));
		// A new instance has no value in this field yet, so this branch runs on every call of this
		// constructor.
		if(null == mDebugInfoView)
		{
			mDebugInfoView = new TextView(ctx);
			mDebugInfoView.setTextColor(Color.RED);
			mDebugInfoView.setGravity( Gravity.RIGHT);
			RelativeLayout.LayoutParams params_debuginfo = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// -1 is the value RelativeLayout uses for true when a rule is added.
			params_debuginfo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			params_debuginfo.addRule(RelativeLayout.CENTER_VERTICAL,-1);
			
			this.mDebugInfoView.setLayoutParams(params_debuginfo);
            // Starts a shell process on the calling thread; the other constructor leaves dns as an
            // empty string.
            this.dns = getLocalDNS();
		}
	}
	
	
	/**
	 * Uses an existing view for the debug output.
	 * @param tv
	 */
	public DebugInfos(TextView tv,int mode) {
		this.mode  = mode;
		mDebugInfoView = tv;
		DebugLog.d(TAG,"DebugInfos mode"+this.mode);
	}
	
	
	/**
	 * The first three arguments are running totals, not per-interval values; each call stores them
	 * as the baseline for the next call.
	 */
	public void setPullDebugInfoParms(
			long preAudioOutBytes,
			long preVideoOutSize,
			long videoOutputFrames,
			int startPullAudio,
			int startPullVideo,
			int videoBuffer,
			int audioBuffer,
			int delay,
			String cpuAndMem,
			String detect
			) {
		long now ;
		// No baseline exists after construction or reset, so the rates are reported as zero.
		if (currentTimeMs==-1) {
			fps = 0;
			audioBitRate=0;
			videoBitRate=0;
		}else{
			now = SystemClock.elapsedRealtime();
			// Integer division floors the interval, so 2.9 s divides by 2, and calls under 1 s
			// apart report zero while still moving the baseline forward.
			long seconds = (now-currentTimeMs)/1000;
			if (seconds==0) {
				fps = 0;
				audioBitRate=0;
				videoBitRate=0;
			}else{
					// Example: 90 new frames over 3 s gives 30 fps, and 384,000 new audio bytes
					// gives 384000*8/(1024*3) = 1000 kbps.
					fps = (int) ((videoOutputFrames - pre_VideoOutputFrames) / seconds);
					audioBitRate= ((preAudioOutBytes - pre_AudioSize) * 8) / (1024*seconds);
					videoBitRate= ((preVideoOutSize - pre_VideoSize) * 8) / (1024*seconds);
					
					DebugLog.d(TAG, "fps "+(videoOutputFrames-pre_VideoOutputFrames)+"   "+fps);
					DebugLog.d(TAG, "audioBitRate "+(preAudioOutBytes - pre_AudioSize)+"   "+audioBitRate);
					DebugLog.d(TAG, "videoBitRate "+(preVideoOutSize  - pre_VideoSize)+"   "+videoBitRate);
			}
		}
		pre_AudioSize = preAudioOutBytes;
		pre_VideoSize = preVideoOutSize;
		pre_VideoOutputFrames = videoOutputFrames;
		currentTimeMs = SystemClock.elapsedRealtime();
		
		this.videoBuffer = videoBuffer;
		this.audioBuffer = audioBuffer;
		this.delay = delay;
		this.cpuAndMem = cpuAndMem;
		this.pullDetects = detect;
		this.videoFirstRender = startPullVideo;
		this.audioFistRender = startPullAudio;
	}
	
	public void setPullDebugInfoWH(int w,int h){
		this.width = w;
		this.height = h;
	}

	public void setP2PInfo(int type,List<String> targets,String mCurrentPeer) {

		this.mTransferType = type;
		this.mTargets = targets;
		this.mUserPeer = mCurrentPeer;
	}
	
	
	/**
	 * Increments the render counter on every call and writes one line per target; fields never set
	 * print as "null".
	 */
	private void showPullInfos(){
		if (null != mDebugInfoView) {
			StringBuilder sb = new StringBuilder();
			mShowupDebugInfoIndex ++;
			sb.append("i: "+mShowupDebugInfoIndex+"\n");

			sb.append("fps: "+fps+"/"+width+"/"+height+"\n");
			
			sb.append("delay: "+delay+"\n");
			
			sb.append("dns: "+dns+"\n");

			
			sb.append("droping: "+droping+"/"+dropingCount+"\n");
			sb.append("v buffer: "+videoBuffer+" Ms\n");
			sb.append("a buffer: "+audioBuffer+" Ms\n");
			
			sb.append("bitrate/v/a: "+videoBitRate+"/"+audioBitRate+" kbps\n");
			sb.append("cpu/mem : "+cpuAndMem+" MB\n");
			sb.append("pullDetect:"+pullDetects+"\n");
			sb.append("firstRender v/a: "+videoFirstRender+"/"+audioFistRender+" Ms\n");
			sb.append("speedUp: "+(enable+","+baseMark+","+speedupMark+","+dropMark+","+speedRate)+"\n");
			sb.append(url+"\n");
			sb.append("proxy mode :" + (mTransferType == 0 ? "TRANSFER_TYPE_P2P" : "TRANSFER_TYPE_HTTP") +"\n");
			List<String> mTargets = this.mTargets;
			if (mTargets != null) {
				Iterator<String> iterator = mTargets.iterator();
				while (iterator.hasNext()) {
					sb.append("TargetId :" + iterator.next() + "\n");
				}
			}
			if (mUserPeer != null) {
				sb.append("CurrentId :" + mUserPeer + "\n");
			}
			mDebugInfoView.setText(sb.toString());
		}
	}
	private void showPushInfos(){
		
	}
	
	/**
	 * Each call that passes true adds one to the count, so repeated reports of the same drop are
	 * counted again.
	 */
	public void dropFrameMessage(boolean isdroped){
		droping = isdroped;
		if (droping) {
			this.dropingCount ++;
		}
	}
	
	public TextView getTextView(){
		return mDebugInfoView;
	}
	
	/**
	 * Leaves mode, dns, the transfer type, targets and peer unchanged; strings become empty rather
	 * than null, and the first-render times become 0 instead of -1.
	 */
	public void reset(){
		DebugLog.d(TAG,"reset");
		mShowupDebugInfoIndex = 0;
		enable = -1;
		baseMark = -1;
		speedupMark = -1;
		dropMark = -1;
		speedRate = -1;
		droping = false;
		dropingCount = 0;

		pullDetects = "";
		url = "";
		cpuAndMem = "";
		fps = 0;
		videoBuffer = 0;
		audioBuffer = 0;
		delay = 0;
		
		videoFirstRender = 0;
		audioFistRender = 0;
		

		currentTimeMs=-1;
		audioBitRate=0;
		videoBitRate=0;
		pre_VideoOutputFrames = 0;
		pre_AudioSize = 0;
		pre_VideoSize = 0;
		
		width = 0;
		height = 0;
	}
	
	/**
	 * -1 marks the absence of a baseline; otherwise this holds the elapsedRealtime of the last
	 * setPullDebugInfoParms call.
	 */
	public long currentTimeMs=-1;
	public long pre_VideoOutputFrames = 0;
	public long pre_AudioSize = 0;
	public long pre_VideoSize = 0;
	
	public void setSpeedupParms(int enable,int base,int markSpeedMax,int markDropMax,float speedRate){
		this.enable = enable;
		this.baseMark = base;
		this.speedupMark = markSpeedMax;
		this.dropMark = markDropMax;
		this.speedRate = speedRate;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	public void showInfos(){
		DebugLog.d(TAG,"showInfos mode"+this.mode);
		if (mode==PULL) {
			showPullInfos();
		}
	}
}
