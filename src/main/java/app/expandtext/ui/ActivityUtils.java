package app.expandtext.ui;

import android.view.View;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

/**
 * 附加到窗口时的处理监听
 */

public class ActivityUtils implements View.OnAttachStateChangeListener {
    public final ExpandableTextView textView;

    public ActivityUtils(ExpandableTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // b is called only when a(textView) is false; a(textView, true) then runs on every attach,
        // whatever the check returned.
        if (!ExpandableTextView.a(textView)) {
            ExpandableTextView.b(textView);
        }
        ExpandableTextView.a(textView, true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
