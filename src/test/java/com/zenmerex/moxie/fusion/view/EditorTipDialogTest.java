/*
 * Builds an EditorTipDialog with a title and a message, gives only the negative button an action,
 * and clicks both buttons to see which one closes the dialog.
 */
package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.zenmerex.pep.R;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor's tip dialog: the negative button runs its own action; a positive button without one closes the dialog. */
@RunWith(RobolectricTestRunner.class)
public class EditorTipDialogTest {

    @Test
    public void negativeRunsItsActionAndBarePositiveDismisses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the lambda set a flag that the test can read afterwards.
        boolean[] negativeRan = {false};
        EditorTipDialog dialog = new EditorTipDialog(activity, false, "Clear all?", "Your changes will be lost");
        dialog.setNegativeButton("Keep", () -> {
            negativeRan[0] = true;
            // The action is a Kotlin function that returns Unit, so the Java lambda returns
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Clear all?", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.vgClose).getVisibility());
        TextView positive = dialog.findViewById(R.id.tvPositive);
        // No positive text was set, so the button shows the common confirm string.
        assertEquals(activity.getString(R.string.common_confirm), positive.getText().toString());

        dialog.findViewById(R.id.tvNegative).performClick();
        assertTrue(negativeRan[0]);
        // Running the negative action leaves the dialog showing.
        assertTrue(dialog.isShowing());

        positive.performClick();
        // The looper is idled before the check, so any posted dismissal has already run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
