/*
 * Clicks each entry of ClothesFragment and reads the intent it starts. Both entries must open
 * FittingRoomActivity, and the FittingRoomLaunchParams under "launch_params" must carry
 * RoleType.RT3D for the 3D entry and RoleType.RT2D for the 2D entry.
 */
package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
import com.zenmerex.moxie.fusion.bean.FittingRoomLaunchParams;
import com.zenmerex.moxie.fusion.bean.RoleType;
import com.zenmerex.pep.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clothes tab: its 3D entry opens the fitting room with a 3D role, its 2D entry with a 2D role. */
@RunWith(RobolectricTestRunner.class)
public class ClothesFragmentTest {

    @Test
    public void entriesOpenTheFittingRoomIn3DAnd2D() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClothesFragment fragment = new ClothesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.requireView().findViewById(R.id.homeClothes3DEntryLayout).performClick();
        assertEquals(RoleType.RT3D, launched(activity).getRoleType());
        // This is clicked after the 3D entry, so its intent is the next one in the queue.
        fragment.requireView().findViewById(R.id.homeClothes2DEntryLayout).performClick();
        assertEquals(RoleType.RT2D, launched(activity).getRoleType());
    }

    private static FittingRoomLaunchParams launched(AppCompatActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the launches in
        // click order. When nothing was launched it returns null, and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FittingRoomActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra("launch_params");
    }
}
