/*
 * Consumes the back key by removing the directory popup's overlay, and leaves other keys to the
 * view. The action is not checked, so both the down and up events arrive; the second call finds
 * overlayRoot null and does nothing.
 */
package app.gallery.toolbar;

import android.view.KeyEvent;
import android.view.View;

public class DirectoryKeyListener implements View.OnKeyListener {
    public final DirectoryPopupWindow popup;

    public DirectoryKeyListener(DirectoryPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DirectoryPopupWindow.removeOverlay(popup);
            return true;
        }
        return false;
    }
}
