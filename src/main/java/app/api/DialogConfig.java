/*
 * Dialog settings sent with an API result, filled by Gson from the key named on each field,
 * including a nested ErrorInfo.
 */
package app.api;

import app.api.action.ErrorInfo;

import com.google.gson.annotations.SerializedName;

public class DialogConfig {

    @SerializedName("display")
    public int display;

    @SerializedName("title")
    public String title;

    @SerializedName("ok")
    public String ok;

    @SerializedName("cancel")
    public String cancel;

    @SerializedName("make_error")
    public ErrorInfo makeError;
}
