/*
 * Checks that LiquefactionRadiusAction shows the liquify range circle only when liquify is the
 * selected function, and that the hide call runs one second after the last change. A real
 * PipelineProcessFragment is attached to a Robolectric activity. The chosen function is set
 * through its beauty view model. A dynamic proxy stands in for IImageProcess and records the name
 * of each method called. The main looper is advanced by hand so the delayed hide can be timed.
 */
package app.fusion.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import app.device.AppStorage;
import app.fusion.task.EditorAction;
import com.mm.mediasdk.IImageProcess;
import com.zenmerex.moxie.fusion.bean.BeautyFaceFuncItem;
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A liquify radius change shows the range circle only while liquify is the chosen function, and hides it a second after the last change. */
@RunWith(RobolectricTestRunner.class)
public class LiquefactionRadiusActionTest {

    @Test
    public void circleShowsInLiquifyOnlyAndHidesOnceASecondAfterTheLastChange() {
        // AppStorage.application is set before the fragment is created and attached.
        AppStorage.application = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PipelineProcessFragment fragment = new PipelineProcessFragment();
        // commitNow attaches the fragment at once, so its view model is ready on the next lines.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "pipeline_process").commitNow();
        List<String> calls = new ArrayList<>();
        // The proxy answers every call with null and only records method names, so calls holds the
        // exact order of processor calls.
        IImageProcess processor = (IImageProcess) Proxy.newProxyInstance(IImageProcess.class.getClassLoader(),
                new Class<?>[] {IImageProcess.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });

        fragment.getMakeupBeautyFaceViewModel().setCurrentItem(new BeautyFaceFuncItem(EditorAction.ADJUST_BIG_EYE, 0, "big eye"));
        new LiquefactionRadiusAction(fragment, 30f).invoke(processor);
        // With big eye chosen, the radius change makes no processor call at all.
        assertEquals(List.of(), calls);

        fragment.getMakeupBeautyFaceViewModel().setCurrentItem(new BeautyFaceFuncItem(EditorAction.ADJUST_LIQUEFACTION, 0, "liquify"));
        new LiquefactionRadiusAction(fragment, 30f).invoke(processor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        new LiquefactionRadiusAction(fragment, 40f).invoke(processor);
        // At this point 1400 ms have passed since the first change but only 900 ms since the
        // second. The hide set for 1000 ms after the first change has been dropped, and the second
        // one is not yet due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // the first hide was cancelled by the second change
        assertEquals(List.of("showLiquefactionRangeCircle", "showLiquefactionRangeCircle"), calls);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Another 200 ms puts the second change 1100 ms back, so its hide has now run, once.
        assertEquals(List.of("showLiquefactionRangeCircle", "showLiquefactionRangeCircle", "hideLiquefactionPointer"), calls);
    }
}
