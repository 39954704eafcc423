/*
 * Forwards each editor action to SearchActivity.onEditorAction and returns false, so the event is
 * not consumed and the text view's default handling still runs.
 */
package app.search.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zenmerex.moxie.search.view.SearchActivity;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	private final SearchActivity activity;

	public SearchEditorActionListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		SearchActivity.onEditorAction(activity, view, actionId, event);
		return false;
	}
}
