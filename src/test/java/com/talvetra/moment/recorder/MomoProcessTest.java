/*
 * Drives MomoProcess.prepare with effect commands built from MomentUtils.newSimpleEffectModel,
 * while Robolectric's ShadowMediaPlayer answers for each video path. One path is registered with a
 * 3000 ms duration and another to throw on open. The good path makes prepare return true and
 * getTotalTime report that duration. The bad one makes prepare return false and calls the error
 * listener.
 */
package com.talvetra.moment.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.mediasdk.videoprocess.MomentUtils;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.mediautils.cmds.EffectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MomoProcessTest {

    /** The editor opens the edit its command names: the video's length is the edit's length. */
    @Test
    public void anEditOpensWithItsVideosLength() {
        // MediaInfo(3000, 0) is a 3000 ms duration with no preparation delay, and getTotalTime
        // must report exactly that.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/edit.mp4"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        MomoProcess process = new MomoProcess();

        assertTrue(process.prepare(EffectModel.toEffectCmd(
                MomentUtils.newSimpleEffectModel("/sdcard/edit.mp4", 1f, null))));
        assertEquals(3000, process.getTotalTime());
    }

    /** A video that cannot be opened fails the prepare and reaches the error listener. */
    @Test
    public void anEditWhoseVideoCannotOpenReportsAnError() {
        // Opening this path throws the IOException, which prepare must turn into a false result
        // plus a listener call.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/missing.mp4"),
                new java.io.IOException("no such file"));
        MomoProcess process = new MomoProcess();
        // A one-slot array lets the anonymous listener record the code; 0 means the listener was
        // never called.
        final int[] error = {0};
        process.setOnProcessErrorListener(new MRecorderActions.OnProcessErrorListener() {
            @Override
            public void onErrorCallback(int what, int extra, String msg) {
                error[0] = what;
            }
        });

        assertFalse(process.prepare(EffectModel.toEffectCmd(
                MomentUtils.newSimpleEffectModel("/sdcard/missing.mp4", 1f, null))));
        // -1 is the what code prepare hands the listener for this open failure.
        assertEquals(-1, error[0]);
    }
}
