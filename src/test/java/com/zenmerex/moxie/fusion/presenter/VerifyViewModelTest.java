/*
 * Checks when a picked photo must pass face verification by driving VerifyViewModel through
 * setVerifyPaths, isCurrentPathVerified and the suspending needsVerify. The stored "shot_count"
 * app value is set between calls, so the same model is asked again after the count changes.
 */
package com.zenmerex.moxie.fusion.presenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;
import com.tellavo.framework.storage.sp.KV;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Whether a photo picked for fusion must go through the face verification first. */
@RunWith(RobolectricTestRunner.class)
public class VerifyViewModelTest {

    @Test
    public void anUnverifiedPhotoIsLetThroughOnlyBeforeTheSecondShot() throws Exception {
        VerifyViewModel vm = new VerifyViewModel(new SavedStateHandle());
        vm.setVerifyPaths("/photos/face.jpg", "/photos/source.jpg", 0);
        assertFalse(vm.isCurrentPathVerified());
        // no token yet: nothing to ask the server
        assertTrue(needsVerify(vm, null));
        // The count is written to app storage through KV, not given to the model.
        KV.saveAppValue("shot_count", 2);
        assertFalse(needsVerify(vm, "token"));
    }

    @Test
    public void aPhotoWithoutAPathCountsAsVerified() throws Exception {
        VerifyViewModel vm = new VerifyViewModel(new SavedStateHandle());
        assertFalse(vm.isCurrentPathVerified());
        // An empty face path makes the current path count as verified, while the fresh model just
        // before did not.
        vm.setVerifyPaths("", "/photos/source.jpg", 0);
        assertTrue(vm.isCurrentPathVerified());
        KV.saveAppValue("shot_count", 2);
        assertTrue(needsVerify(vm, "token"));
    }

    private static boolean needsVerify(VerifyViewModel vm, String token) throws Exception {
        // runBlocking turns the suspending needsVerify into a plain call: the lambda hands its
        // continuation to the model, and the test thread waits for the Boolean.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> vm.needsVerify(token, cont));
    }
}
