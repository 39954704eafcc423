/*
 * Editor action listener that hands each event to PublishMakeupActivity.onTitleEditorAction.
 */
package app.publish.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zenmerex.moxie.publish.view.PublishMakeupActivity;

public final class PublishEditorActionListener implements TextView.OnEditorActionListener {
	private final PublishMakeupActivity activity;

	public PublishEditorActionListener(PublishMakeupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		PublishMakeupActivity.onTitleEditorAction(activity, view, actionId, event);
		// Returning true marks the action consumed, so the text view's default handling does not
		// run.
		return true;
	}
}
