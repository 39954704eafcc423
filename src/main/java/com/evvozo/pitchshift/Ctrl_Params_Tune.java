/*
 * A plain holder of the three values the native pitch shifter is set up with.
 */
package com.evvozo.pitchshift;

/**
 * Settings of the native pitch shifter: channel count, sample rate and the pitch to shift to.
 */
public class Ctrl_Params_Tune {
    public int nChannels;
    public int rate;
    public int pitch;
}
