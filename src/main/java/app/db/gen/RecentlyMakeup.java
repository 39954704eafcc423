/*
 * Plain data object for one recently used makeup clip: the clip id and type, whether it is local,
 * a guid, a preview URL and an update time. Every field except id and updateTimestamp carries a
 * JSON key for Gson, and only id has a setter.
 */
package app.db.gen;

import com.google.gson.annotations.SerializedName;

public class RecentlyMakeup {
    public Long id;

    @SerializedName("clip_id")
    public String clipId;

    @SerializedName("is_local")
    public boolean isLocal;

    @SerializedName("clip_type")
    public int clipType;

    @SerializedName("guid")
    public String guid;

    @SerializedName("preview_url")
    public String previewUrl;

    //更新时间
    public Long updateTimestamp;

    public RecentlyMakeup(Long id, String clipId, boolean isLocal, int clipType, String guid,
            String previewUrl, Long updateTimestamp) {
        this.id = id;
        this.clipId = clipId;
        this.isLocal = isLocal;
        this.clipType = clipType;
        this.guid = guid;
        this.previewUrl = previewUrl;
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * Leaves id, the strings and the timestamp null, clipType 0 and isLocal false.
     */
    public RecentlyMakeup() {
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getClipType() {
        return this.clipType;
    }

    public String getGuid() {
        return this.guid;
    }

    public Long getId() {
        return this.id;
    }

    public boolean isLocal() {
        return this.isLocal;
    }

    public Long getUpdateTimestamp() {
        return this.updateTimestamp;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public String getClipId() {
        return this.clipId;
    }
}
