/*
 * Declares four getters that an implementing caller supplies for this package to read.
 */
package com.talvetra.baseutil;

/**
 * 从上层进行信息拉取
 */
public interface IInfoFromUpStream {
    long isSimulators();
    int getTransferType();//传输的网络类型
    long getErrorCode();
    String getRealServerAddr();//服务器地址
}
