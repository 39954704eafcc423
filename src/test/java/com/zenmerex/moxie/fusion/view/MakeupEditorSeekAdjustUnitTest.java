/*
 * Wires MakeupEditorSeekAdjustUnit to a bare host fragment whose seek bar and label are handed out
 * by a ViewFinder, then selects brightness and releases a touch on the bar. The amount and the
 * modified flag land in the activity-scoped MakeupBeautyFaceViewModel, and the label follows them.
 * registerObserver runs before selectAction, so the label is already observing when the action is
 * chosen.
 */
package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import app.device.AppStorage;
import app.fusion.task.EditorAction;
import app.fusion.ui.ViewFinder;
import com.tellavo.zao.recorder.widget.EditorSeekBarV3;
import com.zenmerex.moxie.fusion.presenter.MakeupBeautyFaceViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The func seek bar shows the chosen adjustment; a released drag writes its amount to the beauty view model. */
@RunWith(RobolectricTestRunner.class)
public class MakeupEditorSeekAdjustUnitTest {

    /**
     * Supplies only the two views the unit looks up, created in code rather than inflated from a
     * layout.
     */
    public static class Host extends Fragment {
        EditorSeekBarV3 seek;
        TextView label;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout root = new FrameLayout(requireContext());
            seek = new EditorSeekBarV3(requireContext());
            label = new TextView(requireContext());
            root.addView(seek);
            root.addView(label);
            return root;
        }
    }

    @Test
    public void brightnessDragFromTheCentreIsWrittenAndShown() {
        // AppStorage.application is set before any view is built, as nothing else in this test
        // sets it.
        AppStorage.application = RuntimeEnvironment.getApplication();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Host host = new Host();
        // commitNow creates the host's view at once, so seek and label are non-null by the time
        // the ViewFinder hands them out.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        MakeupEditorSeekAdjustUnit unit = new MakeupEditorSeekAdjustUnit(host, new ViewFinder() {
            @Override
            public View findView(String id) {
                // Any other id gets null, so only these two string ids resolve to views.
                return "adjust_seek_bar".equals(id) ? host.seek : "adjust_seek_func_content".equals(id) ? host.label : null;
            }
        });
        unit.registerObserver();

        unit.selectAction(EditorAction.ADJUST_BRIGHTNESS);
        assertEquals("Brightness • 0%", host.label.getText().toString());

        // brightness runs from the centre (ALL mode): a release at a quarter of the width is -0.5
        host.seek.layout(0, 0, 200, 20);
        // The worked numbers: x = 50 on a 200-wide bar is 0.25 of the width, and from the centre
        // that gives 0.25 × 2 − 1 = −0.5, shown as −50%. Only ACTION_UP is sent, so the release
        // alone writes the amount.
        host.seek.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Fetched from the activity's provider, which is the same store the unit writes to.
        MakeupBeautyFaceViewModel beauty = new ViewModelProvider(activity).get(MakeupBeautyFaceViewModel.class);
        assertEquals(-0.5f, beauty.getAmountLiveData(EditorAction.ADJUST_BRIGHTNESS).getValue(), 0f);
        // The modified flag turns true along with the non-zero amount.
        assertEquals(true, beauty.getModifyStatusLiveData(EditorAction.ADJUST_BRIGHTNESS).getValue());
        assertEquals("Brightness • -50%", host.label.getText().toString());
    }
}
