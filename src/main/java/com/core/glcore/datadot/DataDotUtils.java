/*
 * Process-wide holder of the two log records; the recorder and the editor fill them through the
 * getters and start fresh ones with the clear methods.
 */
package com.core.glcore.datadot;

/**
 * Holds the log data of the current recording and the current edit until they are written.
 */
public class DataDotUtils {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final DataDotUtils INSTANCE = new DataDotUtils();

    private RecoderDataDotInfo recoderDataDotInfo = new RecoderDataDotInfo();
    private EditDataDotInfo editDataDotInfo = new EditDataDotInfo();

    public static DataDotUtils getInstance() {
        return INSTANCE;
    }

    public synchronized RecoderDataDotInfo getRecoderDataDotInfo() {
        return recoderDataDotInfo;
    }

    public synchronized EditDataDotInfo getEditDataDotInfo() {
        return editDataDotInfo;
    }

    public synchronized void clearRecoderDataDotInfo() {
        // Replaces the object rather than resetting it, so a reference fetched earlier keeps the
        // old values.
        recoderDataDotInfo = new RecoderDataDotInfo();
    }

    public synchronized void clearEditDataDotInfo() {
        editDataDotInfo = new EditDataDotInfo();
    }
}
