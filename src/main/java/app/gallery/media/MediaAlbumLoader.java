/*
 * Turns a MediaStore cursor of images and videos into gallery albums. loadAlbums first reads the
 * video and image thumbnail tables into id-to-path lookups. It then walks a window of the media
 * cursor, building one PhotoDirectory per bucket plus a leading "ALL" directory that receives
 * every accepted item. readImageSize supplies dimensions when the cursor has none, and
 * stopMediaLoading tears down a loader by id and background tasks by tag.
 */
package app.gallery.media;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.app.LoaderManager;

import app.device.AppStorage;
import app.gallery.data.PhotoDirectory;
import com.zenmerex.moxie.gallery.entity.Photo;
import com.zenmerex.pep.R;
import com.mm.mmutil.StringUtils;
import com.mm.mmutil.task.MomoTaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaAlbumLoader {

    /**
     * Projection for the video thumbnail query; VIDEO_ID links each thumbnail row to the media
     * row's _ID.
     */
    private static final String[] VIDEO_THUMBNAIL_COLUMNS = new String[]{
            MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA};

    /**
     * _ID is requested here, but only IMAGE_ID and DATA are read below.
     */
    private static final String[] IMAGE_THUMBNAIL_COLUMNS = new String[]{
            MediaStore.Images.Thumbnails._ID,
            MediaStore.Images.Thumbnails.IMAGE_ID,
            MediaStore.Images.Thumbnails.DATA};

    public static final class AlbumInfo {
        public int id;
        public io.reactivex.disposables.Disposable thumbnail;
    }

    static {
        new AtomicInteger(0);
    }

    /**
     * The owner must also be a ViewModelStoreOwner, or the intersection cast throws
     * ClassCastException. Tasks are cancelled by the shared tag string, so every task submitted
     * under that tag is dropped, not only this loader's work.
     */
    public static void stopMediaLoading(LifecycleOwner owner, int loaderId) {
        LoaderManager.getInstance((LifecycleOwner & ViewModelStoreOwner) owner).destroyLoader(loaderId);
        MomoTaskExecutor.cancleAllTasksByTag("GET_MEDIA_TASK_TAG");
    }

    /**
     * LOAD_LIMIT is the cursor offset to start reading at, and LIMIT is the most rows to examine
     * from there. Skipped rows count toward LIMIT, so fewer than LIMIT items may come back.
     */
    public static List<PhotoDirectory> loadAlbums(Cursor data, int LOAD_LIMIT, int LIMIT) {
        if (data == null) {
            return new ArrayList<>();
        }
        if (data.isClosed()) {
            return new ArrayList<>();
        }
        // A cursor already sitting on its last row yields an empty list, whatever the offset.
        if (data.isLast()) {
            return new ArrayList<>();
        }

        int count = data.getCount();
        // An offset outside 0 to count-1 has no row to start from.
        if (LOAD_LIMIT < 0 || LOAD_LIMIT >= count) {
            return new ArrayList<>();
        }

        // Only thumbnails whose file exists and is non-empty go into the map. A missing entry
        // makes get return null, so the Photo gets no thumb path.
        LongSparseArray<String> videoThumbnamilMap = new LongSparseArray<>(10);
        Cursor thumbnails = AppStorage.application.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, VIDEO_THUMBNAIL_COLUMNS, null, null, null);
        if (thumbnails != null) {
            while (thumbnails.moveToNext()) {
                long id = thumbnails.getLong(thumbnails.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.VIDEO_ID));
                String path = thumbnails.getString(thumbnails.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File f = new File(path);
                if (!f.exists() || f.length() <= 0) {
                    continue;
                }
                videoThumbnamilMap.put(id, path);
            }
            thumbnails.close();
        }


        LongSparseArray<String> imageThumnamilMap = new LongSparseArray<>(10);
        Cursor imageThumbnails = AppStorage.application.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, IMAGE_THUMBNAIL_COLUMNS, null, null, null);
        if (imageThumbnails != null) {
            while (imageThumbnails.moveToNext()) {
                long id = imageThumbnails.getLong(imageThumbnails.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID));
                String path = imageThumbnails.getString(imageThumbnails.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File f = new File(path);
                if (!f.exists() || f.length() <= 0) {
                    continue;
                }
                imageThumnamilMap.put(id, path);
            }
            imageThumbnails.close();
        }

        Map<String, PhotoDirectory> imageDirectoryMap = new LinkedHashMap<>();
        // Worked example: count 100, LOAD_LIMIT 40 and LIMIT 50 give count2 60 and count3 50, so
        // rows 40 to 89 are read. With LIMIT 80, count3 is 60 and reading stops at row 99.
        int count2 = count - LOAD_LIMIT;
        int count3 = Math.min(LIMIT, count2);

        if (!data.moveToPosition(LOAD_LIMIT)) {
            return new ArrayList<>();
        }
        int pos = 0;
        int coverIndex = 0;
        PhotoDirectory allDirectories = new PhotoDirectory();
        allDirectories.name = AppStorage.application.getString(R.string.android_gallery_all_image);
        allDirectories.key = "ALL";
        // Inserted first, so the LinkedHashMap puts ALL at the head of the result, ahead of the
        // buckets in the order they are first seen.
        imageDirectoryMap.put("ALL", allDirectories);
        do {
            // pos rises before any continue, and continue in a do-while jumps to the loop
            // condition, so skipped rows still use up the count3 budget.
            pos++;
            String imagePath = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            File file = new File(imagePath);
            // File.length is 0 for a missing file as well as an empty one, so both are skipped.
            if (file.length() <= 0) {
                continue;
            }
            // The ALL cover is the first row with a non-empty file. It is taken before the GIF and
            // video checks, so it can point at an item that is later excluded.
            if (coverIndex == 0) {
                allDirectories.coverPath = imagePath;
                coverIndex++;
            }
            String mimeType = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
            boolean isImage = Photo.isImage(mimeType);
            boolean isVideo = Photo.isVideo(mimeType);
            boolean isGif = Photo.isGif(mimeType);

            int id = data.getInt(data.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
            String bucket = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            int size = data.getInt(data.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));

            // The bucket directory is created, with this row as its cover, before the GIF and
            // zero-size video checks. A bucket can therefore appear in the result with a cover but
            // no photos.
            PhotoDirectory photoDirectory = imageDirectoryMap.get(bucketId);
            if (photoDirectory == null) {
                photoDirectory = new PhotoDirectory();
                photoDirectory.key = bucketId;
                photoDirectory.name = bucket;
                photoDirectory.coverPath = imagePath;
                imageDirectoryMap.put(bucketId, photoDirectory);
            }
            int width = data.getInt(data.getColumnIndex(MediaStore.MediaColumns.WIDTH));
            int height = data.getInt(data.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
            // Missing or non-positive MediaStore dimensions fall back to decoding only the file
            // header.
            if (width <= 0 || height <= 0) {
                int[] whArray = readImageSize(imagePath);
                width = whArray[0];
                height = whArray[1];
            }
            Photo image = new Photo(imagePath);
            image.setSize(size);
            image.setWidth(width);
            image.setHeight(height);
            if (isImage) {
                //GIF 不加入列表
                if (isGif) {
                    continue;
                }
                // The lookup keys on the media _ID, which matches IMAGE_ID in the thumbnail table.
                image.setThumbPath(imageThumnamilMap.get(id));
            }
            if (isVideo) {
                if (size <= 0) {
                    continue;
                }
                int duration = data.getInt(data.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                image.setDuration(duration);
                image.setThumbPath(videoThumbnamilMap.get(id));
            }
            image.setId(id);
            image.setMimeType(mimeType);
            // The same Photo instance goes into both its bucket and ALL.
            photoDirectory.photos.add(image);
            allDirectories.photos.add(image);
        } while (pos < count3 && data.moveToNext());
        return new LinkedList<>(imageDirectoryMap.values());
    }

    /**
     * Returns {width, height}, or {0, 0} for an empty path.
     */
    public static int[] readImageSize(String path) {
        int[] size = new int[]{0, 0};
        if (StringUtils.isEmpty(path)) {
            return size;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the dimensions without allocating pixels. Whatever outWidth
        // and outHeight hold after the call is returned as-is, including when decoding fails.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }
}
