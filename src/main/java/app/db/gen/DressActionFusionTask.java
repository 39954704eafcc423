/*
 * Plain data object for one dress-action fusion task, filled either through the full constructor
 * or field by field. The @SerializedName annotations give Gson the snake_case JSON key for each
 * field; id has none, so Gson's naming policy applies to it. Only id has a setter, and the other
 * fields are public and assigned directly.
 */
package app.db.gen;

import com.google.gson.annotations.SerializedName;

public class DressActionFusionTask {
    /**
     * Boxed Long, so it is null until a value is assigned through the constructor or setId.
     */
    public Long id;

    @SerializedName("task_id")
    public String taskId;

    @SerializedName("source_guid")
    public String sourceGuid;

    @SerializedName("target_dress_id")
    public String targetDressId;

    @SerializedName("target_clip_id")
    public String targetClipId;

    //目标动作
    @SerializedName("target_action_id")
    public String targetActionId;

    //头饰
    @SerializedName("headdress")
    public int headdress;

    @SerializedName("target_index")
    public int targetIndex;

    /**
     * Boxed, so a missing timestamp stays null, unlike the int and boolean fields, which default
     * to 0 and false.
     */
    @SerializedName("create_timestamp")
    public Long createTimestamp;

    //是否为vip结果
    @SerializedName("vip")
    public boolean vip;

    public DressActionFusionTask(Long id, String taskId, String sourceGuid,
            String targetDressId, String targetClipId, String targetActionId,
            int headdress, int targetIndex, Long createTimestamp, boolean vip) {
        this.id = id;
        this.taskId = taskId;
        this.sourceGuid = sourceGuid;
        this.targetDressId = targetDressId;
        this.targetClipId = targetClipId;
        this.targetActionId = targetActionId;
        this.headdress = headdress;
        this.targetIndex = targetIndex;
        this.createTimestamp = createTimestamp;
        this.vip = vip;
    }

    /**
     * Leaves every field at its Java default until it is set.
     */
    public DressActionFusionTask() {
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getTargetActionId() {
        return this.targetActionId;
    }

    public String getTargetClipId() {
        return this.targetClipId;
    }

    public String getTargetDressId() {
        return this.targetDressId;
    }

    public int getTargetIndex() {
        return this.targetIndex;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public Long getCreateTimestamp() {
        return this.createTimestamp;
    }
}
