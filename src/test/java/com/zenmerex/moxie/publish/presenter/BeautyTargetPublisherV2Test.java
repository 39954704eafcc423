/*
 * Calls BeautyTargetPublisherV2.publish with a local id that has no record on the device and
 * checks the exact sequence of view calls. The view logs each callback as a string, so the single
 * assertion fixes both the order and the count: loading shown, loading hidden, then the error,
 * with no card. The list is checked straight after publish with no waiting, so the whole sequence
 * runs inside the call.
 */
package com.zenmerex.moxie.publish.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import app.publish.view.MakeupView;
import com.zenmerex.moxie.home.bean.Card;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Publishing a makeup whose local target is no longer on the device fails at once, without leaving the loading shown. */
@RunWith(RobolectricTestRunner.class)
public class BeautyTargetPublisherV2Test {

    @Test
    public void aTargetMissingOnTheDeviceEndsInAnError() {
        List<String> calls = new ArrayList<>();
        MakeupView view = new MakeupView() {
            @Override public void showLoading(boolean loading) { calls.add("loading " + loading); }
            @Override public void showCard(Card card) { calls.add("card"); }
            @Override public void showError() { calls.add("error"); }
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public void showToast(String content) { }
        };
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);
            @Override public Lifecycle getLifecycle() { return registry; }
        };

        new BeautyTargetPublisherV2(view, owner.getLifecycle())
                .publish("gone", "title", "desc", Collections.emptyList(), Collections.emptyList());

        // Any extra callback, such as card, or any other order of the same three calls fails this
        // equality.
        assertEquals(List.of("loading true", "loading false", "error"), calls);
    }
}
