/*
 * Forwards each editor action to ClothesSearchActivity.handleEditorAction and returns false, so
 * the event is not consumed and the text view's default handling still runs.
 */
package app.search.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zenmerex.moxie.search.view.ClothesSearchActivity;

public final class ClothesSearchEditorActionListener implements TextView.OnEditorActionListener {
	private final ClothesSearchActivity activity;

	public ClothesSearchEditorActionListener(ClothesSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		ClothesSearchActivity.handleEditorAction(activity, view, actionId, event);
		return false;
	}
}
