/*
 * An activity result contract that builds an ACTION_PICK intent from the fragment's picker mode
 * and returns the chosen item's uri. createIntent reads the mode when the launcher starts, so the
 * mode in effect at that moment is the one used. parseResult turns the result code and intent back
 * into a uri.
 */
package app.gallery.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment;

/**
 * Lets the user pick one item in the system gallery (for use without the storage permission) and
 * returns its uri, or null when nothing was picked. The picker's mode chooses the kind: 1 photos,
 * 2 videos, 3 both.
 */
public class SystemGalleryPickContract extends ActivityResultContract<Void, android.net.Uri> {
    public final MediaPickerFragment fragment;

    public SystemGalleryPickContract(MediaPickerFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Void input) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // With no params the picker shows photos only, and any mode other than 2 or 3, such as 0,
        // also shows photos.
        int mode = fragment.params == null ? 1 : fragment.params.mode;
        if (mode == 2) {
            intent.setType("video/*");
        } else if (mode == 3) {
            // Mixed mode sets a wildcard type and names both kinds in EXTRA_MIME_TYPES.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        return intent;
    }

    @Override
    public android.net.Uri parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return intent.getData();
    }
}
