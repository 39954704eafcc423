/*
 * Checks that BeautyCategoryAdapter passes the position of a tapped category to the listener it
 * gets at construction. The test gives it two categories with "a" selected, then lays them out in
 * a horizontal RecyclerView so that view holders exist. It then clicks the second item.
 */
package com.zenmerex.moxie.fusion.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.zenmerex.moxie.fusion.bean.BeautyPanelTargetCategory;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The beauty panel's category strip: tapping another category reports it. */
@RunWith(RobolectricTestRunner.class)
public class BeautyCategoryAdapterTest {

    @Test
    public void tappingAnotherCategoryReportsItsPosition() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A one-element array lets the lambda store the reported position; -1 means no tap has
        // been reported yet.
        int[] selected = {-1};
        BeautyCategoryAdapter adapter = new BeautyCategoryAdapter(position -> selected[0] = position);
        adapter.setCategories(new ArrayList<>(List.of(
                new BeautyPanelTargetCategory("a", "Eyes", List.of(), false, false, null, null),
                new BeautyPanelTargetCategory("b", "Lips", List.of(), false, false, null, null))));
        // "a" sits at position 0 and is selected, so the click at position 1 is a tap on another
        // category.
        adapter.setSelectedCategoryId("a");
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
        // Measuring and laying out at 1000 by 100 pixels binds view holders for the items.
        // findViewHolderForAdapterPosition then finds one for position 1.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 100);

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, selected[0]);
    }
}
