/*
 * Forwards each editor action to ImageWebSearchFragment.handleEditorAction and returns false, so
 * the event is not consumed and the text view's default handling still runs.
 */
package app.search.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zenmerex.moxie.search.view.ImageWebSearchFragment;

public final class ImageSearchEditorActionListener implements TextView.OnEditorActionListener {
	private final ImageWebSearchFragment fragment;

	public ImageSearchEditorActionListener(ImageWebSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		ImageWebSearchFragment.handleEditorAction(fragment, view, actionId, event);
		return false;
	}
}
