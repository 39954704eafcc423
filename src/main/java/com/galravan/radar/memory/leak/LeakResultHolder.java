/*
 * Serializable wrapper that carries an array of LeakAnalyzeResult as a single object; the array is
 * kept as passed in.
 */
package com.galravan.radar.memory.leak;

import java.io.Serializable;

public class LeakResultHolder implements Serializable {

    public LeakAnalyzeResult[] results;

    public LeakResultHolder(LeakAnalyzeResult[] results) {
        this.results = results;
    }

    public LeakAnalyzeResult[] getResults() {
        return results;
    }

}
