/*
 * Opens the language screen, checks that the first entry starts out picked, then clicks the fourth
 * row and confirms the adapter's models move the pick to it. The right action is then tapped to
 * save. The saved code is read from KV under language_setting, and a second screen built
 * afterwards has to read it back and preselect index 3.
 */
package com.zenmerex.moxie.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.tellavo.framework.storage.sp.KV;
import com.zenmerex.moxie.usercenter.adapter.LanguageItemModel;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The language list: following the device at first; a picked language is saved and shown picked next time. */
@RunWith(RobolectricTestRunner.class)
public class LanguagesActivityTest {

    @Test
    public void pickedLanguageIsSavedAndShownNextTime() throws Exception {
        TestServer.start();
        LanguagesActivity activity = Robolectric.buildActivity(LanguagesActivity.class).setup().get();
        // follow the device, then zh, en, ko, vi
        assertEquals(5, activity.getAdapter().getItemCount());
        assertTrue(model(activity, 0).getSelected());

        RecyclerView list = activity.findViewById(R.id.rvLanguages);
        // Position 3 is the fourth entry, expected to be saved as the code ko.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertFalse(model(activity, 0).getSelected());
        assertTrue(model(activity, 3).getSelected());
        activity.findViewById(R.id.tvRightAction).performClick();
        // The save runs through posted work, so the looper is drained before KV is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ko", KV.getAppString("language_setting", ""));

        // The second screen gets no extras, so its selection can only come from the saved value.
        LanguagesActivity again = Robolectric.buildActivity(LanguagesActivity.class).setup().get();
        assertEquals(3, again.getSelectedIndex());
        assertTrue(model(again, 3).getSelected());
    }

    private static LanguageItemModel model(LanguagesActivity activity, int position) {
        return (LanguageItemModel) activity.getAdapter().getModel(position);
    }
}
