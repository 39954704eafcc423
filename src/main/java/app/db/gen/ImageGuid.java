/*
 * Plain data object that links an image's origin path, category and file code to a guid, with an
 * update time. It has no id field and no setters; its fields are public, and each maps to the
 * snake_case JSON key in its @SerializedName.
 */
package app.db.gen;

import com.google.gson.annotations.SerializedName;

public class ImageGuid {
    @SerializedName("origin_path")
    public String originPath;

    @SerializedName("category")
    public String category;

    @SerializedName("file_code")
    public String fileCode;

    @SerializedName("guid")
    public String guid;

    /**
     * Boxed, so it is null when unset.
     */
    @SerializedName("update_timestamp")
    public Long updateTimestamp;

    public ImageGuid(String originPath, String category, String fileCode,
            String guid, Long updateTimestamp) {
        this.originPath = originPath;
        this.category = category;
        this.fileCode = fileCode;
        this.guid = guid;
        this.updateTimestamp = updateTimestamp;
    }

    public ImageGuid() {
    }

    public String getCategory() {
        return this.category;
    }

    public String getFileCode() {
        return this.fileCode;
    }

    public String getGuid() {
        return this.guid;
    }

    public Long getUpdateTimestamp() {
        return this.updateTimestamp;
    }

    public String getOriginPath() {
        return this.originPath;
    }

}
