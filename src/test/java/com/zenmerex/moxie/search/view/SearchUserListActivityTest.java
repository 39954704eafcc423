/*
 * Drives the search result screen with two profiles parsed from JSON and passed as a parcelable
 * list under the "data" extra. The activity is built and set up, and the main looper is drained so
 * the adapter has bound its rows. The second row's name is checked, then the row is clicked to
 * confirm it starts the user page with that profile's id. Its follow button is then clicked with
 * nobody signed in.
 */
package com.zenmerex.moxie.search.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.zenmerex.moxie.login.LoginActivity;
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo;
import com.zenmerex.moxie.usercenter.view.UserCenterActivity;
import com.zenmerex.pep.R;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** All users a search found: a row opens the user's page; following asks a signed-out user to sign in. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserListActivityTest {

    @Test
    public void rowOpensTheUserAndFollowAsksForSignIn() {
        ArrayList<UserProfileInfo> users = new ArrayList<>();
        // Only id and name are given; every other field of the parsed profile is left unset, so
        // the rows have to render from these two values alone.
        users.add(new Gson().fromJson("{\"id\":\"u1\",\"name\":\"Lina\"}", UserProfileInfo.class));
        users.add(new Gson().fromJson("{\"id\":\"u2\",\"name\":\"Mo\"}", UserProfileInfo.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchUserListActivity.class)
                .putParcelableArrayListExtra("data", users);
        SearchUserListActivity activity = Robolectric.buildActivity(SearchUserListActivity.class, intent).setup().get();
        // Draining the main looper runs the posted layout and binding work; before that, a view
        // holder lookup can come back null.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(com.zenmerex.moxie.R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is the second profile added, id u2, so its holder carries that user's name
        // and id.
        RecyclerView.ViewHolder mo = list.findViewHolderForAdapterPosition(1);
        assertEquals("Mo", ((TextView) mo.itemView.findViewById(R.id.tv_name)).getText().toString());

        mo.itemView.performClick();
        // getNextStartedActivity pops the oldest intent not yet read, so this reads the user page
        // start, and the later call sees only what the follow click started.
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("u2", user.getStringExtra("user_id"));

        // No sign-in was set up here, so the follow click is expected to start login rather than
        // follow.
        mo.itemView.findViewById(R.id.tv_follow).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
