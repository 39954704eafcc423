/*
 * Holds one photo folder: a key, a display name, a cover path and its photo list. Equality needs
 * the same key and a non-empty, matching name. hashCode combines the key and name hashes with the
 * usual 31 multiplier.
 */
package app.gallery.data;

import com.zenmerex.moxie.gallery.entity.Photo;
import com.mm.mmutil.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectory {
    public String key;

    public String name;

    public String coverPath;
    /**
     * Starts as an empty list so addPhotos works on a directory built with the no-argument
     * constructor; the full constructor replaces it with the given list.
     */
    public List<Photo> photos = new ArrayList<>();

    public PhotoDirectory() {
    }


    /**
     * dateAdded is accepted but not stored.
     */
    public PhotoDirectory(String key, String coverPath, String name, long dateAdded, List<Photo> photos) {
        this.key = key;
        this.coverPath = coverPath;
        this.name = name;
        this.photos = photos;
    }

    public String getCoverPath() {
        return coverPath;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof PhotoDirectory)) {
            return false;
        }
        PhotoDirectory other = (PhotoDirectory) object;
        if (!key.equals(other.key)) {
            return false;
        }
        // A directory with an empty name equals no other instance, even one with the same key.
        if (StringUtils.isEmpty(name)) {
            return false;
        }
        return name.equals(other.name);
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }

    //目录添加多个图片数据
    public void addPhotos(List<Photo> photos) {
        // Null or empty input leaves the list unchanged.
        if (photos != null && !photos.isEmpty()) {
            this.photos.addAll(photos);
        }
    }
}
