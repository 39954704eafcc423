/*
 * The JSON envelope of every API response: a status code under "ec", a message under "em", a typed
 * payload under "data" and optional dialog settings under "ecmd", which ApiConverterFactory checks
 * before returning the payload.
 */
package app.api;

import app.util.CommonUtils;

import com.google.gson.annotations.SerializedName;

public class ApiResult<T> {

    @SerializedName("ec")
    public int code;

    @SerializedName("em")
    public String message;

    @SerializedName("data")
    public T data;

    @SerializedName("ecmd")
    public DialogConfig dialog;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public DialogConfig getDialog() {
        return dialog;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        // Only 200 counts as success; ApiConverterFactory.checkResult throws for any other code.
        return code == 200;
    }

    @Override
    public String toString() {
        final StringBuilder sb = CommonUtils.newBuilderString("APIResult{code=");
        sb.append(code);
        sb.append(", message='");
        CommonUtils.appendStringCharString(sb, message, '\'', ", data=");
        return CommonUtils.appendObjectChar(sb, data, '}');
    }
}
