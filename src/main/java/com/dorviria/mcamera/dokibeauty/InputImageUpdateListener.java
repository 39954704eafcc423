/*
 * No-argument callback that DokiSingleLineGroupFilter relays to each filter implementing it.
 */
package com.dorviria.mcamera.dokibeauty;

public interface InputImageUpdateListener {


    public void onInputImageUpdate();

}
