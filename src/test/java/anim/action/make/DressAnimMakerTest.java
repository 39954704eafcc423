/*
 * Robolectric tests of DressAnimMaker.make for the blink action and for an action that has no
 * effect. Setup stores save settings in KV and writes a blank 1080x810 PNG to a new temporary
 * folder. makeInfo passes that one photo for every image argument and out.mp4 as the output. The
 * first test reads the highlight moment from the returned result, the second waits for the
 * completion callback, and the third expects make itself to throw.
 */
package anim.action.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.upload.VideoHighlightMoment;
import com.tellavo.framework.storage.sp.KV;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The fitting room's local action video (VideoHandleTask.createActionTask runs DressAnimMaker.make):
 * the highlight window it hands back, an action without an effect of its own, and why a video fails.
 */
@RunWith(RobolectricTestRunner.class)
public class DressAnimMakerTest {

    private File dir;
    private File photo;

    @Before
    public void setUp() throws Exception {
        KV.saveAppValue("appconfig_cache__3_encode_type", "1");
        KV.saveAppValue("appconfig_cache__3_effects_save_fps", "30");
        KV.saveAppValue("appconfig_cache__3_effects_save_bitrate", "4000");
        KV.saveAppValue("appconfig_cache__3_effects_save_i_frame_interval", "1");
        // A new temporary folder for each test means an out.mp4 from another test cannot affect
        // the file check.
        dir = Files.createTempDirectory("dress").toFile();
        // a wide photo: 1080x810
        photo = new File(dir, "photo.png");
        ImageIO.write(new BufferedImage(1080, 810, BufferedImage.TYPE_INT_RGB), "png", photo);
    }

    private AnimActionMakeInfo makeInfo() {
        String p = photo.getAbsolutePath();
        // The same photo path fills every image argument; the last two arguments are null.
        return new AnimActionMakeInfo(p, p, p, new File(dir, "out.mp4").getAbsolutePath(), p, p, null, null);
    }

    @Test
    public void blinkVideoHighlightsThePhotoFittedIntoItsSquareFrame() throws Exception {
        DressAnimMakeResult result = DressAnimMaker.INSTANCE.make(AnimAction.ACTION_BLINK, makeInfo(),
            (success, cancelled, error) -> { });
        // Cancelling straight away stops the video work, yet the highlight moment is still read
        // from the result afterwards.
        result.getCancellable().cancel();

        // wide photos go to a 720x720 frame: 1080x810 scales by 2/3 to 720x540, 90 px from the top
        VideoHighlightMoment moment = result.getHighlightMoment();
        assertEquals("shanxian", moment.getActionId());
        // Times are compared within 0.001 and the frame rectangle within half a pixel, which
        // allows for rounding of the scaled size.
        assertEquals(1f, moment.getStart(), 0.001f);
        assertEquals(5f, moment.getEnd(), 0.001f);
        assertEquals(0f, moment.getX(), 0.5f);
        // (720 - 540) / 2 = 90 gives the top offset, and the width fills the frame, so x is 0.
        assertEquals(90f, moment.getY(), 0.5f);
        assertEquals(720f, moment.getW(), 0.5f);
        assertEquals(540f, moment.getH(), 0.5f);
    }

    @Test
    public void aVideoWhoseEncoderCannotBeSetUpSaysWhy() throws Exception {
        AtomicReference<Throwable> error = new AtomicReference<>();
        // The latch holds the test thread until the callback has run, for at most 20 seconds.
        CountDownLatch finished = new CountDownLatch(1);
        DressAnimMaker.INSTANCE.make(AnimAction.ACTION_BLINK, makeInfo(), (success, cancelled, e) -> {
            error.set(e);
            finished.countDown();
        });

        // no GL here: the encoder's surface cannot be drawn on, and that is the error handed back
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        // If the callback reported no error, error.get() is null and this line throws instead of
        // failing an assertion.
        assertEquals("egl setup failed", error.get().getMessage());
    }

    @Test
    public void actionWithoutEffectIsRefusedBeforeAnyVideoIsWritten() {
        try {
            // The callback fails the test if it is ever invoked, so the refusal must not report
            // through it.
            DressAnimMaker.INSTANCE.make(AnimAction.ACTION_DIAMOND, makeInfo(),
                (success, cancelled, error) -> fail("nothing should start"));
            fail("ACTION_DIAMOND has no effect");
        } catch (Exception expected) {
            // refused
        }
        // Runs pending main-looper work so the refusal's toast is shown before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        // No output file shows that the refusal came before any writing.
        assertFalse(new File(dir, "out.mp4").exists());
    }
}
