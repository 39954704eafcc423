/*
 * Returns an IncapableCause for a media item, or null as the annotation allows.
 */
package app.gallery.filter;

import androidx.annotation.Nullable;

import com.zenmerex.moxie.gallery.model.MediaItem;

public interface IncapableChecker {

    @Nullable
    IncapableCause check(MediaItem item);

}
