/*
 * Shows one Photo full screen by placing a PreviewItemFragment in the preview container, built
 * from the Photo passed in the intent extra "preview item". When the activity is recreated, the
 * fragment the FragmentManager already holds under its class-name tag is reused instead of
 * building a new one. A check container is shown only when the intent's "checkable" flag is true.
 * The fragment reaches back through the OnFragmentInteractionListener contract, and onClose
 * finishes the activity.
 */
package com.zenmerex.moxie.gallery.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.gallery.ui.PreviewDoneClickListener;

import com.tellavo.framework.base.BaseActivity;
import com.tellavo.framework.util.MakeStatusUtil;
import com.tellavo.permission.PermissionRequestFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zenmerex.moxie.gallery.entity.Photo;
import com.zenmerex.pep.R;

public class PreviewActivity extends BaseActivity implements PreviewItemFragment.OnFragmentInteractionListener {

    public ViewGroup checkContainer;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_photo_picker_preview;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        PermissionRequestFragment.obtainFragment(this);

        MakeStatusUtil.Companion.setStatusBarTheme(this, getWindow(), true);
        FragmentManager fm = getSupportFragmentManager();
        // Looking up by tag first avoids adding a second fragment after a configuration change,
        // because the FragmentManager has already restored the old one.
        Fragment fragment = fm.findFragmentByTag(PreviewItemFragment.class.getSimpleName());
        if (fragment == null) {
            Photo photo = getIntent().getParcelableExtra("preview item");
            fragment = new PreviewItemFragment();
            Bundle args = new Bundle();
            args.putParcelable("args_item", photo);
            fragment.setArguments(args);
        }
        // A restored fragment is already added, so only a newly built fragment goes through the
        // transaction.
        if (!fragment.isAdded()) {
            FragmentTransaction transaction =
                    fm.beginTransaction();
            String tag = PreviewItemFragment.class.getSimpleName();
            // The add call runs once, as the last argument; VdsAgent gets its result together with
            // the same container, fragment and tag.
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.preview, fragment, tag,
                    transaction.add(R.id.preview, fragment, tag));
            transaction.commit();
        }
        // A missing extra defaults to false, which keeps the check container hidden.
        boolean checkable = getIntent().getBooleanExtra("checkable", false);
        checkContainer = findViewById(R.id.fl_check);
        int visibility = checkable ? View.VISIBLE : View.GONE;
        checkContainer.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(checkContainer, visibility);
        checkContainer.setOnClickListener(new PreviewDoneClickListener(this));
    }

    @Override
    public void onClose() {
        // Implements the fragment's listener contract; finishing the activity also removes the
        // preview fragment.
        finish();
    }

}
