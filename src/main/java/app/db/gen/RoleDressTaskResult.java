/*
 * Plain data object that pairs a key with a result value string, plus a row id and a timestamp.
 * Only key and resultValue carry JSON names; id and timestamp fall back to Gson's naming policy.
 */
package app.db.gen;

import com.google.gson.annotations.SerializedName;

public class RoleDressTaskResult {
    public Long id;

    @SerializedName("key")
    public String key;

    @SerializedName("result_value")
    public String resultValue;

    public Long timestamp;

    public RoleDressTaskResult(Long id, String key, String resultValue, Long timestamp) {
        this.id = id;
        this.key = key;
        this.resultValue = resultValue;
        this.timestamp = timestamp;
    }

    /**
     * Leaves every field null until it is set.
     */
    public RoleDressTaskResult() {
    }

    public Long getId() {
        return this.id;
    }

    public String getKey() {
        return this.key;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public String getResultValue() {
        return this.resultValue;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
