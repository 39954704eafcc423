/*
 * Key-value record grouped by category, with all four fields held as strings, including
 * updateTime, which stores the time as text rather than a number. It has no id field and no
 * setters; its fields are public and assigned directly or through the constructor.
 */
package app.db.gen;

import com.google.gson.annotations.SerializedName;

/**
 *  任务缓存
 */
public class TaskCacheKV {

    @SerializedName("key")
    public String key;

    @SerializedName("category")
    public String category;

    @SerializedName("value")
    public String value;

    @SerializedName("updateTime")
    public String updateTime;

    public TaskCacheKV(String key, String category, String value, String updateTime) {
        this.key = key;
        this.category = category;
        this.value = value;
        this.updateTime = updateTime;
    }
    public TaskCacheKV() {
    }
    public String getCategory() {
        return this.category;
    }
    public String getKey() {
        return this.key;
    }
    public String getUpdateTime() {
        return this.updateTime;
    }
    public String getValue() {
        return this.value;
    }

}
