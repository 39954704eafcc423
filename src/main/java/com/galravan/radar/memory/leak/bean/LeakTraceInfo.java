/*
 * Plain holder that pairs a leaked class name with its reference chain as a JSON array; the
 * constructor sets both public fields and the getters return them unchanged.
 */
package com.galravan.radar.memory.leak.bean;

import org.json.JSONArray;

/**
 * Holds leak analysis result.
 */
public class LeakTraceInfo {
    public JSONArray refChain;
    public String className;

    public LeakTraceInfo(JSONArray refChain, String className) {
        this.refChain = refChain;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public JSONArray getRefChain() {
        return refChain;
    }
}
