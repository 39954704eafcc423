/*
 * Adds FittingRoom3DFragment with a role made by createRoleProfileWithInstruction and no clothes,
 * then checks its view model, its save button and its role picture.
 */
package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile;
import com.zenmerex.moxie.fusion.bean.RoleType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The 3D fitting room opened with a role and no clothes shows that role's picture, with nothing to save. */
@RunWith(RobolectricTestRunner.class)
public class FittingRoom3DFragmentTest {

    @Test
    public void aRoleWithoutClothesShowsTheRolePictureAndNoSave() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ApiRoleProfile role = ApiRoleProfile.Companion.createRoleProfileWithInstruction(RoleType.RT3D, "", "g3", 0);
        // Only the role is passed; every other argument to create is null.
        FittingRoom3DFragment fragment = FittingRoom3DFragment.Companion.create(null, role, null, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "fitting_room").commitNow();
        // Idling lets the view model publish its active params before the test reads them.
        ShadowLooper.idleMainLooper();

        // the default role is taken as the active one; without a clip no task runs and the role info shows
        assertEquals(role, fragment.getFittingViewModel().getActiveParamsLive().getValue().getRoleInfo());
        View root = fragment.requireView();
        // tvSave is looked up through com.zenmerex.moxie.R, not the pep R class that the other
        // tests use.
        assertEquals(View.GONE, root.findViewById(com.zenmerex.moxie.R.id.tvSave).getVisibility());
        assertEquals(View.VISIBLE, fragment.getRoleImageView().getVisibility());
    }
}
