/*
 * Long-click listener that passes its fragment and the pressed view to
 * LaboratoryFragment.copyVersion.
 */
package app.clip.home.ui;

import android.view.View;

import com.zenmerex.moxie.home.view.LaboratoryFragment;

public final class LaboratoryLongClickThree implements View.OnLongClickListener {
private final LaboratoryFragment fragment;

    public LaboratoryLongClickThree(LaboratoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View it) {
        LaboratoryFragment.copyVersion(fragment, it);
        // True marks the long click as consumed, so no regular click follows it.
        return true;
    }
}
