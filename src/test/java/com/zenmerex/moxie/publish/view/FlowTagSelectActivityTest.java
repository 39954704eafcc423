/*
 * Drives the label picker with intents from fiveLabelsWithTheSecondPicked, which pass five labels
 * and a selected list holding the second. The first test adds two picks to reach the limit of
 * three, shows that a fourth is refused and the unpicked tags are disabled, and reads the result
 * back through getResultLabels. The second checks that a pick survives recreate. The third opens
 * the page with no label extras and expects it to finish at once.
 */
package com.zenmerex.moxie.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenmerex.moxie.publish.bean.Label;
import com.zenmerex.pep.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Picking the labels of a makeup: at most three, preselected ones counted, the picks go back. */
@RunWith(RobolectricTestRunner.class)
public class FlowTagSelectActivityTest {

    /** Five labels, tag0 to tag4, of which tag1 is already picked. */
    private static Intent fiveLabelsWithTheSecondPicked() {
        // The selected list shares the Label instance at index 1 of the full list, not a copy with
        // the same id.
        ArrayList<Label> labels = new ArrayList<>();
        for (int i = 0; i < 5; i++) labels.add(new Label("id" + i, "tag" + i));
        ArrayList<Label> selected = new ArrayList<>();
        selected.add(labels.get(1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowTagSelectActivity.class);
        // Both lists go under the extra keys label list and selected label list.
        intent.putExtra("label list", labels);
        intent.putExtra("selected label list", selected);
        return intent;
    }

    @Test
    public void picksUpToThreeLabelsAndReturnsThem() {
        Intent intent = fiveLabelsWithTheSecondPicked();
        FlowTagSelectActivity activity = Robolectric.buildActivity(FlowTagSelectActivity.class, intent).setup().get();

        ViewGroup tags = activity.findViewById(R.id.vgFlowTag);
        assertEquals(5, tags.getChildCount());
        assertTrue(tags.getChildAt(1).isSelected());
        // Complete is already visible with the single pick that came in the intent.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvComplete).getVisibility());

        // tag3 and tag4 join the preselected tag1, which brings the count to three.
        tags.getChildAt(3).performClick();
        tags.getChildAt(4).performClick();
        // A fourth pick is refused and the unpicked tags are locked.
        tags.getChildAt(0).performClick();
        assertFalse(tags.getChildAt(0).isSelected());
        assertFalse(tags.getChildAt(0).isEnabled());

        // Completing sets RESULT_OK and a result intent, which is read back with the companion
        // helper.
        activity.findViewById(R.id.tvComplete).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<Label> result = FlowTagSelectActivity.Companion.getResultLabels(shadow.getResultIntent());
        // The result follows the order of the picks: id1 from the preselection first, then id3,
        // and id4 last.
        assertEquals(3, result.size());
        assertEquals("id1", result.get(0).getId());
        assertEquals("id4", result.get(2).getId());
    }

    @Test
    public void picksStayWhenTheScreenIsRecreated() {
        Intent intent = fiveLabelsWithTheSecondPicked();
        ActivityController<FlowTagSelectActivity> controller = Robolectric.buildActivity(FlowTagSelectActivity.class, intent).setup();
        ((ViewGroup) controller.get().findViewById(R.id.vgFlowTag)).getChildAt(3).performClick();

        // a rotation
        controller.recreate();
        // recreate replaces the activity instance, so the new one is fetched from the controller
        // again before use.
        FlowTagSelectActivity activity = controller.get();
        activity.findViewById(R.id.tvComplete).performClick();
        ArrayList<Label> result = FlowTagSelectActivity.Companion.getResultLabels(shadowOf(activity).getResultIntent());
        // The preselected tag1 and the tag3 picked before recreate give 2 labels, with tag3
        // second.
        assertEquals(2, result.size());
        assertEquals("id3", result.get(1).getId());
    }

    @Test
    public void withoutLabelsThePageClosesAtOnce() {
        // The intent sets no label list extra, and with that the page finishes during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowTagSelectActivity.class);
        Activity activity = Robolectric.buildActivity(FlowTagSelectActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
