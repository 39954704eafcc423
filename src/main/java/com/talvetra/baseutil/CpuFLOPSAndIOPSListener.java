/*
 * Two methods split each thread's report by kind: floating point or integer.
 */
package com.talvetra.baseutil;

/**
 * Told when one benchmark thread finishes: its floating point or integer operation rate
 * (10^9 operations a second).
 */
public interface CpuFLOPSAndIOPSListener {
    void CpuFLOPSFinish(double flops);

    void CpuIOPSFinish(double iops);
}
