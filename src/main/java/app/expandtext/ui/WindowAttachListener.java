/*
 * Runs layoutContent on an ExpandableTextView when it is attached to a window while not yet marked
 * attached, then marks it.
 */
package app.expandtext.ui;

import android.view.View;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

/**
 * 附加到窗口时的处理监听
 */

public class WindowAttachListener implements View.OnAttachStateChangeListener {
    public final ExpandableTextView textView;

    public WindowAttachListener(ExpandableTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // layoutContent is called only when isAttached(textView) is false; setAttached(textView, true)
        // then runs on every attach, whatever the check returned.
        if (!ExpandableTextView.isAttached(textView)) {
            ExpandableTextView.layoutContent(textView);
        }
        ExpandableTextView.setAttached(textView, true);
    }

    /**
     * Detaching leaves the mark set here, so a re-attach lays out again only if other code has
     * cleared it.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
