/*
 * Plain data object that pairs a guid with a source path and an MD5 string, all three mapped to
 * JSON keys for Gson. It has no id field and no setter, and its fields are public.
 */
package app.db.gen;

import com.google.gson.annotations.SerializedName;

public class VerifyCache {
    @SerializedName("guid")
    public String guid;

    @SerializedName("source_path")
    public String sourcePath;

    @SerializedName("md5")
    public String md5;

    public VerifyCache(String guid, String sourcePath, String md5) {
        this.guid = guid;
        this.sourcePath = sourcePath;
        this.md5 = md5;
    }

    public VerifyCache() {
    }

    public String getGuid() {
        return this.guid;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }
}
