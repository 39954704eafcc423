/*
 * Describes one upload or form request: target URL, optional file and its form key, text
 * parameters, per-request interceptors, and whether parameter values are URL-encoded. Instances
 * come from Builder.build, and toBuilder copies one back into a builder to derive a changed
 * request. HttpClient reads it through the getters, and interceptors may redirect it in place
 * through setUrlString.
 */
package com.mm.rifle.http;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Request2 {

    public String urlString;
    /**
     * Kept in step with urlString: both the constructor and setUrlString parse the text again.
     */
    public URL url;
    public File file;
    public String fileKey;
    public Map<String, String> params;
    public Interceptor2[] interceptors;
    public boolean encodeParams;

    /**
     * A malformed URL string fails here as a RuntimeException wrapping the MalformedURLException,
     * so such a request can't be built.
     */
    public Request2(Builder builder) {
        this.urlString = builder.urlString;
        try {
            this.url = new URL(urlString);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        this.file = builder.file;
        this.fileKey = builder.fileKey;
        // The params map is shared by reference with the builder, so later changes to that map
        // show up in the request.
        this.params = builder.params;
        // The interceptor list is copied into a new array, so later addInterceptor calls on the
        // same builder don't affect this request.
        this.interceptors = builder.interceptors == null ? null : builder.interceptors.toArray(new Interceptor2[0]);
        this.encodeParams = builder.encodeParams;
    }

    public String getUrlString() {
        return urlString;
    }

    /**
     * Interceptors call this to redirect a request; the URL object is rebuilt from the new text so
     * doHttpRequest connects to it.
     */
    public void setUrlString(String urlString) {
        this.urlString = urlString;
        try {
            this.url = new URL(urlString);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public String getFileKey() {
        return fileKey;
    }

    public URL getUrl() {
        return url;
    }

    public Interceptor2[] getInterceptors() {
        return interceptors;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public File getFile() {
        return file;
    }

    public boolean isEncodeParams() {
        return encodeParams;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "Request{" +
                "urlString='" + urlString + '\'' +
                ", file=" + file +
                ", fileKey='" + fileKey + '\'' +
                ", params=" + params +
                '}';
    }

    public final static class Builder {
        public String urlString;
        public File file;
        public String fileKey;
        public boolean encodeParams;
        public Map<String, String> params;
        public List<Interceptor2> interceptors;

        public Builder() {

        }

        /**
         * Copies field values: params stays the same map instance, and the interceptor list is a
         * view over the request's array.
         */
        public Builder(Request2 request) {
            this.urlString = request.urlString;
            this.file = request.file;
            this.fileKey = request.fileKey;
            this.params = request.params;
            this.encodeParams = request.encodeParams;
            if (request.interceptors != null)
                this.interceptors = Arrays.<Interceptor2>asList(request.interceptors);
        }

        public Request2 build() {
            return new Request2(this);
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setUrlString(String urlString) {
            this.urlString = urlString;
            return this;
        }

        public Builder setEncodeParams(boolean encodeParams){
            this.encodeParams = encodeParams;
            return this;
        }

        public Builder setFileKey(String fileKey) {
            this.fileKey = fileKey;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder addInterceptor(Interceptor2 interceptor) {
            if (this.interceptors == null)
                this.interceptors = new ArrayList<>();
            this.interceptors.add(interceptor);
            return this;
        }
    }
}
