/*
 * Shows the single Photo stored in the "args_item" argument in a zoomable ImageViewTouch that is
 * fitted to the screen. Before loading anything, initView finishes the host activity if there is
 * no Context or if read-external-storage permission has not been granted. The host must implement
 * OnFragmentInteractionListener. onAttach stores the host as the listener and onDetach clears it,
 * so listener is non-null only while the fragment is attached.
 */
package com.zenmerex.moxie.gallery.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.glide.ImageLoader;
import app.gallery.ui.PreviewItemTouchListener;

import com.tellavo.framework.base.BaseFragment;
import com.tellavo.permission.PermissionUtil;
import com.zenmerex.moxie.gallery.entity.Photo;
import com.zenmerex.pep.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class PreviewItemFragment extends BaseFragment {

    public OnFragmentInteractionListener listener;

    public ImageViewTouch imageView;

    public PreviewItemFragment() {
    }

    /**
     * Returns null before onAttach and after onDetach.
     */
    public static OnFragmentInteractionListener getListener(PreviewItemFragment fragment) {
        return fragment.listener;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_photo_picker_preview_item;
    }

    @Override
    public void initView(@NonNull View root) {
        imageView = root.findViewById(R.id.image_view);
        Context context = getContext();
        if (context == null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        // permission check
        if (!PermissionUtil.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            showToast("请允许存储卡权限");
            return;
        }

        Photo photo = null;
        if (getArguments() != null) {
            photo = getArguments().getParcelable("args_item");
        }

        // A missing argument leaves photo null, and a non-image MIME type skips loading, so in
        // both cases the view stays empty and gets no tap listener.
        if (photo != null && Photo.isImage(photo.getMimeType())) {
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            imageView.setSingleTapListener(new PreviewItemTouchListener(this));
            String path = photo.getPath();
            new ImageLoader(path)
                    .into(imageView);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here means a host that lacks the interface fails as soon as the fragment
        // attaches, not at the first callback.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * communicate with parent activity
     */
    public interface OnFragmentInteractionListener {
        void onClose();
    }

}
