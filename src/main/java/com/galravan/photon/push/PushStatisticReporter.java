/*
 * log passes each JSON string unchanged to StatisticLogger. The manager given to the constructor
 * is kept in a field but is not used by log.
 */
package com.galravan.photon.push;

import com.galravan.photon.push.statistic.StatisticLogger;
import com.galravan.photon.push.thirdparty.IStatisticReporter;

/**
 * 三方push用来使用PhotonPushSDK打点能力
 */
public final class PushStatisticReporter implements IStatisticReporter {

    public PhotonPushManager manager;

    public PushStatisticReporter(PhotonPushManager manager) {
        this.manager = manager;
    }

    @Override
    public final void log(String json) {
        StatisticLogger.log(json);
    }
}
