/*
 * Plain data object for one fusion task. It holds the source image guid, the target face and dress
 * ids, and int options for fusion type, eyelid, eyebrow and headdress, plus a target index, a
 * creation time and a VIP flag. Gson maps each field except id to the snake_case key in its
 * @SerializedName. Only id has a setter; everything else is assigned directly or through the full
 * constructor.
 */
package app.db.gen;

import com.google.gson.annotations.SerializedName;

public class FusionTask {

    public Long id;

    @SerializedName("task_id")
    public String taskId;

    /**
     * Both type and fusionType are plain ints; this class checks no range for them or for the
     * other int options.
     */
    @SerializedName("type")
    public int type;

    @SerializedName("source_guid")
    public String sourceGuid;

    //目标脸
    @SerializedName("target_face_id")
    public String targetFaceId;

    @SerializedName("target_dress_id")
    public String targetDressId;

    @SerializedName("fusion_type")
    public int fusionType;

    //眼皮
    @SerializedName("eyelid")
    public int eyelid;

    //眉毛
    @SerializedName("eyebrow")
    public int eyebrow;

    //头饰
    @SerializedName("headdress")
    public int headdress;

    @SerializedName("target_index")
    public int targetIndex;

    /**
     * Boxed, so it can be null, while the int and boolean fields default to 0 and false.
     */
    @SerializedName("create_timestamp")
    public Long createTimestamp;

    //是否为vip结果
    @SerializedName("vip")
    public boolean vip;

    public FusionTask(Long id, String taskId, int type, String sourceGuid,
            String targetFaceId, String targetDressId, int fusionType,
            int eyelid, int eyebrow, int headdress, int targetIndex,
            Long createTimestamp, boolean vip) {
        this.id = id;
        this.taskId = taskId;
        this.type = type;
        this.sourceGuid = sourceGuid;
        this.targetFaceId = targetFaceId;
        this.targetDressId = targetDressId;
        this.fusionType = fusionType;
        this.eyelid = eyelid;
        this.eyebrow = eyebrow;
        this.headdress = headdress;
        this.targetIndex = targetIndex;
        this.createTimestamp = createTimestamp;
        this.vip = vip;
    }

    /**
     * Leaves every field at its Java default.
     */
    public FusionTask() {
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getEyebrow() {
        return this.eyebrow;
    }

    public int getEyelid() {
        return this.eyelid;
    }

    public int getFusionType() {
        return this.fusionType;
    }

    public int getHeaddress() {
        return this.headdress;
    }

    public Long getId() {
        return this.id;
    }

    public boolean isVip() {
        return this.vip;
    }

    public String getSourceGuid() {
        return this.sourceGuid;
    }

    public String getTargetDressId() {
        return this.targetDressId;
    }

    public String getTargetFaceId() {
        return this.targetFaceId;
    }

    public int getTargetIndex() {
        return this.targetIndex;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public int getType() {
        return this.type;
    }

    public Long getCreateTimestamp() {
        return this.createTimestamp;
    }
}
