/*
 * Holds a single float score written by BeautyScore.ProcessFrame.
 */
package com.welnotec.beautyscore;

/**
 * Beauty score result.
 */
public class BeautyScoreInfo {
    public float beauty_score;
}
