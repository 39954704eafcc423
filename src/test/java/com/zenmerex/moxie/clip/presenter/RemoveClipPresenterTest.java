/*
 * Exercises RemoveClipPresenter against a recording ClipStateView and an EventBus subscriber: each
 * view callback is stored as one string and each ClipDeletedEvent is collected. setUp starts a
 * fresh TestServer, registers the test on the default bus and builds the presenter on a lifecycle
 * already at RESUMED. tearDown unregisters the test. A local clip is removed as a file on the
 * calling thread, while the server path is awaited through the view callback.
 */
package com.zenmerex.moxie.clip.presenter;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import app.clip.event.ClipDeletedEvent;
import app.clip.event.ClipStateView;
import app.storage.StorageDirs;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Removing a clip: a local one on the device, a published one through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoveClipPresenterTest {

    private MoxieServer server;
    /**
     * Each entry reads "success clipId type isLocal", e.g. "true local-1 2 true", so the whole
     * sequence is compared with one toString.
     */
    private final List<String> states = new ArrayList<>();
    private final List<ClipDeletedEvent> deleted = new ArrayList<>();
    private RemoveClipPresenter presenter;

    private final ClipStateView view = new ClipStateView() {
        @Override public void showClipState(boolean success, @NonNull String clipId, int type, boolean isLocal) {
            states.add(success + " " + clipId + " " + type + " " + isLocal);
        }
        @Override public Context getContext() { return null; }
        @Override public void showToast(@NonNull String content) { }
    };

    @Subscribe
    public void onDeleted(ClipDeletedEvent event) {
        deleted.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        EventBus.getDefault().register(this);
        presenter = new RemoveClipPresenter(view, new Owner().getLifecycle());
    }

    @After
    public void tearDown() {
        // Without this, the default bus would keep this instance registered, and later tests'
        // events would reach it.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void localClipIsDeletedOnTheDevice() throws Exception {
        // The local clip is a file named by its id in the beauty_face folder under StorageDirs'
        // target dir; the presenter is expected to delete exactly that file.
        File dir = new File(StorageDirs.getTargetBeautyFaceDir(), "beauty_face");
        dir.mkdirs();
        File json = new File(dir, "local-1");
        assertTrue(json.createNewFile());

        presenter.removeClip("local-1", 2, true);

        // Asserted right after removeClip with no waiting, so the local branch must finish on the
        // calling thread.
        assertFalse(json.exists());
        assertEquals(1, deleted.size());
        assertEquals("local-1", deleted.get(0).getClipId());
        assertTrue(deleted.get(0).isLocalClip());
        assertEquals("[true local-1 2 true]", states.toString());
    }

    @Test
    public void refusedServerRemovalKeepsTheClip() throws Exception {
        // nobody is signed in: the server refuses, the view hears of it and no deletion is posted
        presenter.removeClip("clip-x", 1, false);
        // Waits up to 10 s for the server's answer to reach the view.
        waitUntil(() -> !states.isEmpty(), 10_000);
        assertEquals("[false clip-x 1 false]", states.toString());
        assertTrue(deleted.isEmpty());
    }

    /**
     * A lifecycle owner that is resumed from construction on, so the presenter is handed an active
     * lifecycle.
     */
    private static final class Owner implements LifecycleOwner {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        Owner() {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}
