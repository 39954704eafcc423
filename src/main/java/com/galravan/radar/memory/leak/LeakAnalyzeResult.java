/*
 * Immutable, serializable outcome of analysing one watched reference: whether a leak was found,
 * the leaking class, its trace, any failure text, the analysis time and whether the leak was
 * excluded. When analysis throws, LeakAnalyzerService builds a result with leakFound false, an
 * empty class name, duration -1 and excludedLeak true.
 */
package com.galravan.radar.memory.leak;

import com.galravan.radar.memory.leakcanary.LeakTrace;

import java.io.Serializable;

public class LeakAnalyzeResult implements Serializable {

    public final boolean leakFound;
    public final String className;
    public final LeakTrace leakTrace;
    public final String failure;
    public final long analysisDurationMs;
    public final boolean excludedLeak;
    public final String referenceKey;

    public LeakAnalyzeResult(boolean leakFound, String className, LeakTrace leakTrace, String failure, long analysisDurationMs, boolean excludedLeak, String referenceKey) {
        this.leakFound = leakFound;
        this.className = className;
        this.leakTrace = leakTrace;
        this.failure = failure;
        this.analysisDurationMs = analysisDurationMs;
        this.excludedLeak = excludedLeak;
        this.referenceKey = referenceKey;
    }

    /**
     * className, leakTrace and failure are wrapped in single quotes even when null, which prints
     * as 'null'; referenceKey is left out.
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("LeakAnalyzeResult{leakFound=");
        s.append(leakFound);
        s.append(", className=");
        s.append('\'');
        s.append(className).append('\'').append(", leakTrace=");
        s.append('\'');
        String leakString = leakTrace == null ? null : leakTrace.toString();
        s.append(leakString).append('\'').append(", failure=");
        s.append('\'');
        s.append(failure).append('\'').append(", analysisDurationMs=");
        s.append(analysisDurationMs);
        s.append(", excludedLeak=");
        return s.append(excludedLeak).append('}').toString();
    }
}
