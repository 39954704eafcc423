/*
 * Shared long-click listener that hands the pressed view to AboutActivity.copyVersionInfo.
 */
package app.core.ui.listeners;

import android.view.View;

import com.zenmerex.moxie.usercenter.view.AboutActivity;

public final class AboutLongClickListener implements View.OnLongClickListener {
  public static final AboutLongClickListener INSTANCE = new AboutLongClickListener();

  private AboutLongClickListener() {}

  @Override public final boolean onLongClick(View view) {
    AboutActivity.copyVersionInfo(view);
    // True consumes the long press, so no click follows it.
    return true;
  }
}
