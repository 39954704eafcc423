/*
 * Checks that ImageProcessLiveData keeps a blur size for each blur mode. Switching from A to B,
 * posted from another thread, leaves A's 0.8 in getBlurSizeMap, and the current size then reads
 * 0.5 for B.
 */
package com.tellavo.zao.recorder.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each blur mode remembers its own blur size. */
@RunWith(RobolectricTestRunner.class)
public class ImageProcessLiveDataTest {

    @Test
    public void aModePostedFromAWorkerKeepsTheOtherModesSize() throws Exception {
        ImageProcessLiveData data = new ImageProcessLiveData();
        data.getBlurMode().setValue("A");
        data.getBlurSize().setValue(0.8f);

        Thread worker = new Thread(() -> data.getBlurMode().postValue("B"));
        worker.start();
        worker.join();
        // postValue hands the change to the main looper; idling the looper delivers it before the
        // asserts run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("B", data.getBlurMode().getValue());
        assertEquals(0.5f, data.getBlurSize().getValue(), 0f);
        assertEquals(0.8f, data.getBlurSizeMap().get("A"), 0f);
    }
}
