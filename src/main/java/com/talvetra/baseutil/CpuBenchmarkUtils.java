/*
 * Benchmarks the CPU and rates its H.265/HEVC capability, reporting a yes/no answer and a level
 * through the callback. calculateCpuPerformance runs six blocking rounds of CpuBenchmark on the
 * calling thread and keeps the averaged scores of the last three. supportHEVCLevel and
 * isSupportHEVC then turn those scores into results. Both first look up the CPU model in the
 * CpuModelInfo lists through getCpuLevelBasedModel. Only an unlisted model falls back to a rule
 * that combines the score sum with a level derived from core count, top frequency and, in
 * getCpuLevel, total memory.
 */
package com.talvetra.baseutil;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class CpuBenchmarkUtils {

    public static final int NO_SUPPORT = 0;
    public static final int HIGH_CPU_LEVEL = 1;
    public static final int MEDIUM_CPU_LEVEL = 2;
    public static final int LOWER_CPU_LEVEL = 3;
    public static final int SUPER_CPU_LEVEL = 4;
    public static final int NO_KNOWN = -1;

    /*设备的CPU评分*/
    public double mFlops;
    public double mIops;

    public int mSupportH265CpuLevel;
    public CpuBenchmarkCallBack cpuBenchmarkCallBack;

    /**
     * Round index for calculateCpuPerformance, read by the listener on worker threads. It stays
     * fixed while they run because each benchmark joins its workers before the loop advances.
     */
    public int benchmarkRound=0;

    private boolean isSupportHEVC(double flops, double iops, double cpuScoreLevel, boolean isNewVersion) {
        // 把时代抛弃的CPU放进去
        if (CPUManager.getCpuModel() != null) {
            // A listed model decides on its own: HIGH gives true and any other listed level gives
            // false. Only an unlisted model, or NO_KNOWN, reaches the score rule.
            if (isContainsCpuModelInfo()) {
                if (getCpuLevelBasedModel() == HIGH_CPU_LEVEL) {
                    return true;
                } else if (getCpuLevelBasedModel() != NO_KNOWN) {
                    return false;
                }
            }
        }
        int cpuLevel = isNewVersion ? getCpuLevel() : getCpuLevelOldLogic();
        // The caller passes 5.0. For example, flops 3.1 plus iops 2.2 (5.3) at MEDIUM level
        // returns true, while LOWER_CPU_LEVEL returns false whatever the score.
        return flops + iops >= cpuScoreLevel
                && (cpuLevel == MEDIUM_CPU_LEVEL || cpuLevel == HIGH_CPU_LEVEL);
    }

    private int supportHEVCLevel(double flops, double iops) {
        // 把时代抛弃的CPU放进去
        if (CPUManager.getCpuModel() != null) {
            if (isContainsCpuModelInfo()) {
                int cpuLevelBasedModel = getCpuLevelBasedModel();
                // Any listed level other than NO_KNOWN is returned as is, including NO_SUPPORT.
                if (cpuLevelBasedModel != NO_KNOWN) {
                    return cpuLevelBasedModel;
                }
            }
        }
        // 其他CPU根据分数和性能级别判断是否支持H265
        int cpuLevel = getCpuLevel();

        // Each threshold pairs with one exact level, so a HIGH level with a sum of 4.5 gets
        // NO_SUPPORT rather than MEDIUM.
        if (flops + iops >= 5d && cpuLevel == HIGH_CPU_LEVEL) {
            return HIGH_CPU_LEVEL;
        } else if (flops + iops >= 4d && cpuLevel == MEDIUM_CPU_LEVEL) {
            return MEDIUM_CPU_LEVEL;
        } else if (flops + iops >= 3d && cpuLevel == LOWER_CPU_LEVEL) {
            return LOWER_CPU_LEVEL;
        } else {
            return NO_SUPPORT;
        }
    }

    // 得到目前CPU的性能级别
    private int getCpuLevelOldLogic() {

        int cores = CPUManager.getNumCores();
        double maxFreq = CPUManager.getMaxCpuFrequence();
        if (judgeMtkCpuMode()) {
            if (maxFreq >= 2.3 && cores >= 8) {
                return HIGH_CPU_LEVEL;
            } else if (maxFreq > 2.3 && cores < 8 && cores >= 4 && Build.VERSION.SDK_INT >= 24) {
                return HIGH_CPU_LEVEL;
            } else if (cores >= 10) {
                return HIGH_CPU_LEVEL;
            } else if (maxFreq > 2.2 && maxFreq <=2.3 && cores >= 8) {
                return MEDIUM_CPU_LEVEL;
            } else return NO_SUPPORT;
        } else {
            // This branch ignores memory and never returns NO_SUPPORT; anything below the two
            // faster tiers is LOWER.
            if (maxFreq >= 2.2 && cores >= 8) {
                return HIGH_CPU_LEVEL;
            } else if (maxFreq >= 2.0 && cores < 8 && cores >= 4 ||
                    maxFreq >= 1.8 && cores >= 8) {
                return MEDIUM_CPU_LEVEL;
            } else {
                return LOWER_CPU_LEVEL;
            }
        }
    }

    private boolean judgeMtkCpuMode(){
        boolean isMtkCpu=false;
        String cpuModel=CPUManager.getCpuModel();
        // These substring tests on the model name choose which frequency thresholds both level
        // methods use.
        if(cpuModel.contains("MT")
                ||cpuModel.contains("mt")
                ||cpuModel.contains("Helio")){
            isMtkCpu=true;
        }
        return isMtkCpu;
    }

    // 得到目前CPU的性能级别
    private int getCpuLevel() {

        int cores = CPUManager.getNumCores();
        double maxFreq = CPUManager.getMaxCpuFrequence();
        // The total-memory value is divided by 1024 and compared with 1 and 2 below.
        float ram = CPUManager.getTotalMemory() / 1024f;
        if(judgeMtkCpuMode()) {

            if (maxFreq >= 2.3 && cores >= 8
                    || (maxFreq > 2.3 && cores < 8 && cores >= 4 && Build.VERSION.SDK_INT >= 24)) {
                // In this branch, a core and frequency match with too little memory ends in
                // NO_SUPPORT without trying a lower tier.
                if (ram >= 2) return HIGH_CPU_LEVEL;
            } else if (cores >= 8 && maxFreq >= 2.2) {
                if (ram > 2) return MEDIUM_CPU_LEVEL;
            }
            return NO_SUPPORT;

        }else {
            // Here a failed memory test falls through to the next tier. For example, 8 cores at
            // 1.9 with ram 1.5 skips HIGH and MEDIUM but returns LOWER, since 1.5 > 1.
            if (maxFreq >= 1.8 && cores >= 8
                    || (maxFreq >= 2.2 && cores < 8 && cores >= 4)) {
                if (ram > 2) return HIGH_CPU_LEVEL;
            }
            if (4 <= cores && cores < 8 && maxFreq >= 1.8 || (cores >= 8 && maxFreq >= 1.7)) {
                if (ram > 2) return MEDIUM_CPU_LEVEL;
            }

            if ((4 <= cores && cores < 8 && maxFreq >= 1.5 || (cores >= 8 && maxFreq >= 1.4))) {
                if (ram > 1) return LOWER_CPU_LEVEL;
            } else return NO_SUPPORT;
        }return NO_SUPPORT;
    }

    private int getCpuLevelBasedModel(){

        String CpuModel=CPUManager.getCpuModel();

        List<String> temp720p= Arrays.asList(CpuModelInfo.IsSupport720p);
        List<String> temp540p= Arrays.asList(CpuModelInfo.IsSupport540p);
        List<String> temp360p= Arrays.asList(CpuModelInfo.IsSupport360p);
        List<String> tempNo= Arrays.asList(CpuModelInfo.IsNoSupport);

        // Matching runs on each list's toString text, such as "[A, B]", so any model name found as
        // a substring of that text matches. Lists are checked from HIGH down and the first hit
        // wins; only the first list's text is upper-cased before comparing.
        if(temp720p.toString().toUpperCase().contains(CpuModel.toUpperCase())){
            return HIGH_CPU_LEVEL;
        }
        if(temp540p.toString().contains(CpuModel.toUpperCase())){
            return MEDIUM_CPU_LEVEL;
        }
        if(temp360p.toString().contains(CpuModel.toUpperCase())){
            return LOWER_CPU_LEVEL;
        }
        if(tempNo.toString().contains(CpuModel.toUpperCase())){
            return NO_SUPPORT;
        }
        return NO_KNOWN;

    }

    /**
     * Runs the same four tests as getCpuLevelBasedModel, so it returns true exactly when that
     * method would not return NO_KNOWN.
     */
    private boolean isContainsCpuModelInfo(){
        boolean isContain=false;
        String CpuModel=CPUManager.getCpuModel();
        List<String> temp720p= Arrays.asList(CpuModelInfo.IsSupport720p);
        List<String> temp540p= Arrays.asList(CpuModelInfo.IsSupport540p);
        List<String> temp360p= Arrays.asList(CpuModelInfo.IsSupport360p);
        List<String> tempNo= Arrays.asList(CpuModelInfo.IsNoSupport);
        if(temp720p.toString().toUpperCase().
                contains(CpuModel.toUpperCase())){
            isContain=true;
        }
        if(temp540p.toString().contains(CpuModel.toUpperCase())){
            isContain=true;
        }
        if(temp360p.toString().contains(CpuModel.toUpperCase())){
            isContain=true;
        }
        if(tempNo.toString().contains(CpuModel.toUpperCase())){
            isContain=true;
        }
        return isContain;
    }

    public void calculateCpuPerformance(){
        calculateCpuPerformance(false);
    }

    public void setCpuBenchmarkCallBack(CpuBenchmarkCallBack cpuBenchmarkCallBack) {
        this.cpuBenchmarkCallBack = cpuBenchmarkCallBack;
    }

    public void calculateCpuPerformance(final boolean isNewVersion){
        // Rounds 0 to 2 only warm up. The listener adds rounds 3, 4 and 5, each scaled by 1000 and
        // divided by 3, so mFlops ends as a thousand times the mean of those three runs. Each
        // round uses a new CpuBenchmark because its finish counters start at zero.
        for (benchmarkRound=0;benchmarkRound<=5;++benchmarkRound) {
            com.talvetra.baseutil.CpuBenchmark mCpuBenchmark = new com.talvetra.baseutil.CpuBenchmark();
            mCpuBenchmark.setCpuBenchmarkListener(new CpuBenchmarkListener() {
                @Override
                public void getCpuFLOPS(double flops) {
                    if (benchmarkRound > 2) {
                        mFlops = flops * 1000 / 3 + mFlops;
                    }
                }

                @Override
                public void getCpuIOPS(double iops) {
                    if (benchmarkRound > 2) {
                        mIops = iops * 1000 / 3 + mIops;
                    }
                }
            });
            // Uses one worker per core and 5000 loop iterations; both calls block until their
            // workers finish.
            mCpuBenchmark.FLOPSBenchmark(CPUManager.getNumCores(), 5000);
            mCpuBenchmark.IOPSBenchmark(CPUManager.getNumCores(), 5000);
        }
        mSupportH265CpuLevel=supportHEVCLevel( mFlops, mIops);
        boolean isSupport=isSupportHEVC(mFlops, mIops,
                5.0, isNewVersion);
        // The callback must be set before this point, and it is invoked on the thread that ran the
        // benchmark.
        cpuBenchmarkCallBack.isSupportHEVC(isSupport);
        cpuBenchmarkCallBack.supportHEVCLevel(mSupportH265CpuLevel);

    }

}
