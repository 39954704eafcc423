/*
 * Wraps a native pitch-shift library in a lazily created shared instance: callers init with tuning
 * parameters, process byte buffers, then release, which also clears the instance so getInstance
 * makes a fresh one.
 */
package com.evvozo.pitchshift;

public class PitchShift {

	public static PitchShift instance;

	static {
		// Loaded once at class load so the native methods below can link.
		System.loadLibrary("MOMOPitchShift");
	}
	
	public static PitchShift getInstance() {
		if (instance == null) {
			instance = new PitchShift();
		}
		return instance;
	}
	
	public static void pitchRelease() {
		// Guarded so that repeated release calls skip the native call.
		if (instance != null) {
			nativeRelease();
			instance = null;
		}
	}

	public void pitchInit(Ctrl_Params_Tune tuneParams) {
		nativeInit(tuneParams);
	}

	public void pitchProcess(byte[] shiftBuffer, int len, Ctrl_Params_Tune tuneParams, byte[] desBuffer, int desBuffer2[]) {
		nativeProcess(shiftBuffer, len, tuneParams,desBuffer,desBuffer2);
	}

	public String pitchgetVersion() {
		return nativegetVersion();
	}
	
	
	public static native void nativeInit(Ctrl_Params_Tune tuneParams);
	public static native void nativeProcess(byte[] shiftBuffer, int len, Ctrl_Params_Tune tuneParams, byte[] desBuffer,
			int desBuffer2[]);
	public static native void nativeRelease();
	
	public static final native String nativegetVersion();
	

}
