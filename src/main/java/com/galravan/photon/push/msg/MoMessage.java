/*
 * Plain data holder for a pass-through push message addressed to the package in toPkg; toString
 * prints every field.
 */
package com.galravan.photon.push.msg;

/**
 * A pass-through push message for the package toPkg.
 */
public class MoMessage {

    public String id;
    public String toPkg;
    public long time;
    public int type;
    public String text;

    @Override
    public String toString() {
        return "MoMessage{id=" + id + ", toPkg=" + toPkg + ", time=" + time + ", type=" + type
                + ", text=" + text + "}";
    }
}
