/*
 * Confirms the previewed photo back to the caller. When the photo from the "preview item" extra
 * exists on disk, it is returned with its "preview position" under RESULT_OK and the activity
 * finishes. Otherwise a file-not-found toast is shown and the activity stays open.
 */
package app.gallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.moxie.gallery.entity.Photo;
import com.zenmerex.moxie.gallery.view.PreviewActivity;
import com.zenmerex.pep.R;

import java.io.File;

public class PreviewDoneClickListener implements View.OnClickListener {
    public final PreviewActivity activity;

    public PreviewDoneClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before handling it.
        VdsAgent.onClick(this, v);
        Intent intent = new Intent();
        Photo photo = activity.getIntent().getParcelableExtra("preview item");
        // Both a null photo and a path with no file behind it end in the toast.
        if (photo != null && new File(photo.getPath()).exists()) {
            // The position defaults to -1 when the launching intent carried none, and that -1 is
            // passed back unchanged.
            int coverIndex = activity.getIntent().getIntExtra("preview position", -1);
            intent.putExtra("preview item", photo);
            intent.putExtra("preview position", coverIndex);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            activity.showToast(R.string.common_file_not_exist);
        }
    }
}
