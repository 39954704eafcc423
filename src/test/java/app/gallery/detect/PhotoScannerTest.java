/*
 * Drives PhotoScanner with a detector whose detect calls block or sleep on command, to check how
 * overlapping or slow scans report. The first test holds the old scan inside detect while a new
 * scan starts, then lets both finish. It expects exactly one final result, holding only the new
 * photo. The second test scans a slow photo, then a fast one, and checks that the partial report
 * made in between is not changed afterwards.
 */
package app.gallery.detect;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gallery's photo scanner: one scan at a time, a new one stopping the one before. */
@RunWith(RobolectricTestRunner.class)
public class PhotoScannerTest {

    @Test
    public void aScanStillInASlowDetectAfterItsStopNeitherReportsNorEndsTheNewScan() throws Exception {
        // The nanoTime suffix gives the two paths distinct names, so each detect call finds its
        // own gate.
        String old = "/old-" + System.nanoTime();
        String fresh = "/new-" + System.nanoTime();
        Map<String, CountDownLatch> gates = new ConcurrentHashMap<>();
        gates.put(old, new CountDownLatch(1));
        gates.put(fresh, new CountDownLatch(1));
        Map<String, Thread> threads = new ConcurrentHashMap<>();
        Semaphore entered = new Semaphore(0);
        PhotoScanner.Detector detector = new PhotoScanner.Detector() {
            @Override
            public void loadModel() {
            }

            @Override
            public void release() {
            }

            @Override
            public boolean detect(String photo) throws Exception {
                // Each photo's worker thread is recorded so the test can join it after opening its
                // gate. The semaphore tells the test that detect has been entered.
                threads.put(photo, Thread.currentThread());
                entered.release();
                gates.get(photo).await();
                return true;
            }
        };
        PhotoScanner scanner = new PhotoScanner("scan_test", () -> detector);
        List<List<String>> finals = new CopyOnWriteArrayList<>();
        scanner.setResultCallback$main((paths, done) -> {
            if (done) {
                // Final results are copied, so later changes to the list the scanner handed over
                // cannot alter what is asserted.
                finals.add(new ArrayList<>(paths));
            }
            return Unit.INSTANCE;
        });

        scanner.startScan(Collections.singletonList(old));
        // Waits until the first scan is inside detect, so the second scan starts while the first
        // is still running.
        entered.acquire();
        // the first scan's stop waits three seconds for it in vain
        scanner.startScan(Collections.singletonList(fresh));
        entered.acquire();
        // The old scan is released only once the new one is inside detect, so it finishes after
        // being stopped. Joining its thread before opening the fresh gate lets any late report it
        // makes arrive before the new scan's final one.
        gates.get(old).countDown();
        threads.get(old).join(5000);
        gates.get(fresh).countDown();
        threads.get(fresh).join(5000);

        // Exactly one final callback, holding only the new photo: the stopped scan reported
        // nothing and did not end the new scan.
        assertEquals(Collections.singletonList(Collections.singletonList(fresh)), finals);
    }

    @Test
    public void aPartialResultKeepsWhatWasFoundWhenItWasReported() throws Exception {
        String slow = "/slow-" + System.nanoTime();
        String next = "/next-" + System.nanoTime();
        PhotoScanner.Detector detector = new PhotoScanner.Detector() {
            @Override
            public void loadModel() {
            }

            @Override
            public void release() {
            }

            @Override
            public boolean detect(String photo) throws Exception {
                if (photo.equals(slow)) {
                    // Sleeps just over a second, delaying the report of the second photo.
                    Thread.sleep(1100);
                }
                return true;
            }
        };
        PhotoScanner scanner = new PhotoScanner("partial_test", () -> detector);
        List<List<String>> partials = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        scanner.setResultCallback$main((paths, last) -> {
            if (last) {
                done.countDown();
            } else {
                // Stored as handed over, without a copy. If the scanner kept changing that list,
                // the recorded partial would change with it and the assertion would catch it.
                partials.add(paths);
            }
            return Unit.INSTANCE;
        });

        scanner.startScan(Arrays.asList(slow, next));
        // The result of await is not checked; on timeout the assertion still runs against whatever
        // was reported.
        done.await(5, TimeUnit.SECONDS);

        // One partial report, holding only the slow photo.
        assertEquals(Collections.singletonList(Collections.singletonList(slow)), partials);
    }
}
