/*
 * Lets vendor pushes write push statistic records.
 */
package com.galravan.photon.push.thirdparty;

/** Lets the vendor pushes write push statistics. */
public interface IStatisticReporter {

    void log(String json);
}
