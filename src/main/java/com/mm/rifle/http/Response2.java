/*
 * Carries an HTTP status code and the whole response body as one string.
 */
package com.mm.rifle.http;

public class Response2 {
    public int code;
    public String responseStr;

    public Response2(int code, String responseStr) {
        this.code = code;
        this.responseStr = responseStr;
    }

    public int getCode() {
        return code;
    }

    public String getResponseStr() {
        return responseStr;
    }

    /**
     * True only for 2xx codes; the code 0 that HttpClient.execute returns after an I/O failure
     * counts as failure.
     */
    public boolean isSuccessful(){
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        return "Response{" +
                "code=" + code +
                ", responseStr='" + responseStr + '\'' +
                '}';
    }
}
