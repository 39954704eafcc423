/*
 * Runs MultiRecorder against Robolectric's media extractor, where each fragment is an empty temp
 * file registered with a fake video track. The first test joins two fragments and checks the
 * listener's calls in order and the output's size. The second test stops while nothing is
 * recording and waits for the stopped callback.
 */
package com.talvetra.moment.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.model.VideoFragment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** Finishing a recording joins its fragments, in order, into the output video. */
@RunWith(RobolectricTestRunner.class)
public class MultiRecorderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void finishJoinsTheFragmentsInOrder() throws Exception {
        // Each fragment gets a different sample payload, so the total output length reflects both.
        List<VideoFragment> fragments = Arrays.asList(fragment("a.mp4", "first"), fragment("b.mp4", "second"));
        File out = new File(tmp.getRoot(), "out.mp4");
        // Collects progress values, error messages and the finish event in the order they arrive.
        List<Object> heard = new ArrayList<>();

        new MultiRecorder().finishRecording(fragments, out.getPath(), "", new MRecorderActions.OnRecordFinishedListener() {
            @Override
            public void onFinishingProgress(int progress) {
                heard.add(progress);
            }

            @Override
            public void onFinishError(String err) {
                heard.add(err);
            }

            @Override
            public void onRecordFinished() {
                heard.add("finished");
            }
        }, RuntimeEnvironment.getApplication());

        // Two fragments give progress 50, then 100, then finished. Any error message would appear
        // in the list and fail the comparison.
        assertEquals(Arrays.asList(50, 100, "finished"), heard);
        // every sample written (Robolectric's extractor fills the buffer from its position, not from 0,
        // so the bytes after the first fragment are not comparable here)
        assertEquals("firstsecond".length(), out.length());
    }

    /** Stopping while no fragment is being recorded still tells the listener it has stopped. */
    @Test
    public void stopWithoutAFragmentIsHeard() throws Exception {
        final CountDownLatch stopped = new CountDownLatch(1);

        new MultiRecorder().stopRecordingAsync(new MRecorderActions.OnRecordStoppedListener() {
            @Override
            public void onRecordReleased() {
            }

            @Override
            public void onRecordStopped() {
                stopped.countDown();
            }
        });

        // Fails if onRecordStopped is not called within five seconds.
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
    }

    /**
     * Creates an empty file under the temp folder and registers one 64x64 H.264 video track for
     * it, whose sample data is the given string's bytes. Returns a fragment pointing at that file.
     */
    private VideoFragment fragment(String name, String samples) throws Exception {
        String path = tmp.newFile(name).getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createVideoFormat("video/avc", 64, 64), samples.getBytes());
        VideoFragment fragment = new VideoFragment();
        fragment.setVideoPath(path);
        return fragment;
    }
}
