/*
 * A thread that times int-constant assignments into a float field and reports operations per
 * nanosecond to its listener. Because run holds the class lock, instances execute one at a time,
 * so each figure is a single-thread rate.
 */
package com.talvetra.baseutil;

public class CpuIOPSBenchmark extends Thread{
    public long mLoopLength;
    /**
     * Must be set before start(), since the finish call uses it directly.
     */
    public CpuFLOPSAndIOPSListener BenchmarkListener;
    public float res;

    public CpuIOPSBenchmark(long LoopLength){
        this.mLoopLength = LoopLength;
    }

    public void setBenchmarkListener(CpuFLOPSAndIOPSListener b) {
        BenchmarkListener = b;
    }

    /* IOPS Computing */
    private void doIOPSCalculation(){

        double startTime = System.nanoTime();
        for (int i = 0; i < mLoopLength; i++){
            res=2001+5002;
            res=10-2001;
            res=10+9456;
            res=10+2001;
            res=2001+5002;
            res=10-2001;
            res=10+9456;
            res=10+2001;
            res=2001+5002;
            res=10-2001;
            res=2001+5002;
            res=10-2001;
            res=10+9456;
            res=10+2001;
            res=2001+5002;
            res=10-2001;
            res=10+9456;
            res=10+2001;
            res=2001+5002;
            res=10-2001;
            res=10+9456;
            res=10+2001;
            res=2001+5002;
            res=10-2001;
            res=10+9456;
            res=10+2001;
            res=2001+5002;
            res=10-2001;
            res=10+9456;
            res=10+2001;
        }
        double time = System.nanoTime() - startTime;
        // The 30 is the statement count per iteration: 5000 loops in 50,000 ns give 3.0, which
        // CpuBenchmarkUtils later multiplies by 1000.
        double IOPS = mLoopLength * 30 / time;
        BenchmarkListener.CpuIOPSFinish(IOPS); // IOP * 10^9, per sec.
    }

    @Override
    public void run(){
        /**
         * Synchronized all threads.
         */
        synchronized (CpuIOPSBenchmark.class) {
            doIOPSCalculation();
        }
    }
}
