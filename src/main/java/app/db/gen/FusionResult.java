/*
 * Plain data object for one fusion output file: the dress and face clip ids it came from, its
 * stored path, its size and an MD5 string. Every field except id maps to a snake_case JSON key
 * through @SerializedName.
 */
package app.db.gen;

import com.google.gson.annotations.SerializedName;

public class FusionResult {
    public Long id;

    @SerializedName("dress_clip_id")
    public String dressClipId;

    @SerializedName("face_clip_id")
    public String faceClipId;

    @SerializedName("result_path")
    public String resultPath;

    /**
     * Boxed, so an unknown size stays null rather than 0.
     */
    @SerializedName("file_size")
    public Long fileSize;

    @SerializedName("file_md5")
    public String fileMd5;
    public FusionResult(Long id, String dressClipId, String faceClipId,
            String resultPath, Long fileSize, String fileMd5) {
        this.id = id;
        this.dressClipId = dressClipId;
        this.faceClipId = faceClipId;
        this.resultPath = resultPath;
        this.fileSize = fileSize;
        this.fileMd5 = fileMd5;
    }
    /**
     * Leaves all fields null until they are set.
     */
    public FusionResult() {
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getFaceClipId() {
        return this.faceClipId;
    }
    public String getFileMd5() {
        return this.fileMd5;
    }
    public Long getFileSize() {
        return this.fileSize;
    }
    public Long getId() {
        return this.id;
    }
    public String getResultPath() {
        return this.resultPath;
    }
    public String getDressClipId() {
        return this.dressClipId;
    }
}
