/*
 * A dialog that wraps any content view in a CoordinatorLayout. A full-size view at the back
 * catches taps outside the sheet, and a full-width FrameLayout holds the content under a new
 * TopSheetBehavior. All three setContentView overloads go through wrapInTopSheet, so each call
 * replaces the behavior kept in the field. getTopSheetBehavior returns the behavior from the
 * latest call, or null before any content is set.
 */
package com.zenmerex.moxie.gallery.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.gallery.toolbar.TopSheetDialogCallback;
import app.gallery.toolbar.TopSheetDialogCancelListener;

/**
 * A dialog whose content hangs from the top of the screen in a sheet driven by TopSheetBehavior:
 * dragging the sheet away hides it and closes the dialog, a touch outside cancels it.
 */
public class TopSheetDialog extends AppCompatDialog {

    private TopSheetBehavior<FrameLayout> topSheetBehavior;

    public TopSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
        // Window features must be requested before content is set, so this runs in the
        // constructor.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public TopSheetBehavior<FrameLayout> getTopSheetBehavior() {
        return topSheetBehavior;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null root drops the layout root's layout_ attributes; use the overload
        // that takes params to keep sizing.
        super.setContentView(wrapInTopSheet(getLayoutInflater().inflate(layoutResID, null, false), null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapInTopSheet(view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapInTopSheet(view, params));
    }

    private View wrapInTopSheet(View view, ViewGroup.LayoutParams params) {
        Context context = getContext();
        CoordinatorLayout coordinator = new CoordinatorLayout(context);
        // Added first so it lies under the sheet and gets every tap the sheet does not cover.
        View touchOutside = new View(context);
        touchOutside.setOnClickListener(new TopSheetDialogCancelListener(this));
        coordinator.addView(touchOutside, new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout sheet = new FrameLayout(context);
        // Full width; the height follows the content.
        CoordinatorLayout.LayoutParams sheetParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topSheetBehavior = new TopSheetBehavior<>(context, null);
        topSheetBehavior.setCallback(new TopSheetDialogCallback(this));
        sheetParams.setBehavior(topSheetBehavior);
        // Without params, a view that has none gets FrameLayout's default params, and a view that
        // already carries params keeps them.
        if (params == null) {
            sheet.addView(view);
        } else {
            sheet.addView(view, params);
        }
        // Touches on the sheet itself must not reach the outside view behind it.
        sheet.setClickable(true);
        // Added after touchOutside, so it draws above it and takes touches first.
        coordinator.addView(sheet, sheetParams);
        return coordinator;
    }
}
