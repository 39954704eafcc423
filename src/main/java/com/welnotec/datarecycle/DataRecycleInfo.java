/*
 * Result holder; datum_buf_ carries the picked image's bytes alongside its score and type.
 */
package com.welnotec.datarecycle;

/**
 * Data recycle result: the picked image bytes, score and type.
 */
public class DataRecycleInfo {
    public byte[] datum_buf_;
    public float score_;
    public int type_;
}
