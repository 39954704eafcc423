/*
 * Sends form posts and multipart uploads over HttpURLConnection to hosts that RefereeManager
 * resolves, falling back to the fixed host name when it has none. Every host-based request picks a
 * host with host() and then reports the outcome back: recordHostSuccess after a 200 answer,
 * onHostFailed on any IOException, which is rethrown (or turned into null for the referee call).
 * send is the one place that opens the connection, writes the body and rejects statuses other than
 * 200, while form and writePart build the bodies. The two file paths are computed when the class
 * loads, so AppInfo.context must be set before first use.
 */
package com.galravan.photon.push;

import android.text.TextUtils;

import com.galravan.photon.push.util.AppInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The push server's HTTP API. Hosts come from the referee lists (RefereeManager); a request that
 * fails there moves the host to the back of its list.
 */
public final class PushApi {

    /**
     * These names are also the keys RefereeManager keeps host lists under; outcomes are reported
     * against the name together with the host actually used.
     */
    private static final String API_HOST = "paas-push-api.talvetra.com";
    private static final String LOG_HOST = "paas-push-api-log.talvetra.com";
    private static final String REFEREE_HOST = "referee.talvetra.com";

    // requests that could not be sent, kept for a retry (see UnaliasFromFileTask, LogoutFromFileTask)
    public static String unaliasFilePath = new File(AppInfo.context.getFilesDir(), "photon_unalias").getPath();
    public static String logoutFilePath = new File(AppInfo.context.getFilesDir(), "photon_logout").getPath();

    /** Posts the action's parameters to the push API and returns the response body. */
    public static String request(String action, Map<String, String> params) throws IOException {
        return postTo(API_HOST, "/push/" + action, params);
    }

    /** The referee config (access points and API hosts); null when it could not be fetched. */
    public static String requestReferee() {
        try {
            // A null body makes this a GET; success is never recorded for the referee host, only
            // failure.
            return send("https://" + host(REFEREE_HOST) + "/referee", null, null);
        } catch (IOException e) {
            // The failure is reported with the host actually tried, and the caller gets null
            // instead of the exception.
            RefereeManager.getInstance().onHostFailed(REFEREE_HOST, host(REFEREE_HOST));
            return null;
        }
    }

    /** Posts the parameters as a form to the given URL and returns the response body. */
    public static String upload(String url, Map<String, String> params) throws IOException {
        // This overload skips host() and reports nothing to RefereeManager; the caller gives the
        // full URL.
        return send(url, "application/x-www-form-urlencoded", form(params));
    }

    /**
     * Uploads files (part name to file path) for the session; true when the server took them
     * (ec 0).
     */
    public static boolean upload(String sessionId, String appId, Map<String, String> parts) throws Exception {
        // The boundary is "----photon" followed by the current millis and separates every part
        // below.
        String boundary = "----photon" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // sessionId must not be null, while appId goes through String.valueOf, so a null app id is
        // sent as the text "null".
        writePart(body, boundary, "session_id", null, sessionId.getBytes(StandardCharsets.UTF_8));
        writePart(body, boundary, "app_id", null, String.valueOf(appId).getBytes(StandardCharsets.UTF_8));
        for (Map.Entry<String, String> part : parts.entrySet()) {
            // Each file is read whole into memory and its part name doubles as its filename; a
            // missing file throws before any request is made.
            writePart(body, boundary, part.getKey(), part.getKey(), readAll(new FileInputStream(part.getValue())));
        }
        // The closing delimiter carries a trailing "--", which ends the multipart body.
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        String host = host(LOG_HOST);
        String response;
        try {
            response = send("https://" + host + "/push/log/upload", "multipart/form-data; boundary=" + boundary, body.toByteArray());
        } catch (IOException e) {
            RefereeManager.getInstance().onHostFailed(LOG_HOST, host);
            throw e;
        }
        RefereeManager.getInstance().recordHostSuccess(LOG_HOST, host);
        // A response that is not JSON throws; a missing ec reads as -1 and so counts as a failed
        // upload.
        return new JSONObject(response).optInt("ec", -1) == 0;
    }

    private static String host(String hostname) {
        String host = RefereeManager.getInstance().getHost(hostname);
        // A null or empty host from RefereeManager means the fixed name itself is used.
        return TextUtils.isEmpty(host) ? hostname : host;
    }

    private static String postTo(String hostname, String path, Map<String, String> params) throws IOException {
        String host = host(hostname);
        try {
            String response = send("https://" + host + path, "application/x-www-form-urlencoded", form(params));
            // Success is recorded only after a 200 response has been read in full.
            RefereeManager.getInstance().recordHostSuccess(hostname, host);
            return response;
        } catch (IOException e) {
            RefereeManager.getInstance().onHostFailed(hostname, host);
            throw e;
        }
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with '&' in the map's iteration order;
     * for example {a="x y", b=null} gives "a=x+y&b=null". An empty map gives an empty but non-null
     * body, so the request is still a POST.
     */
    private static byte[] form(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Each part starts with the boundary line and a Content-Disposition header; file parts add a
     * filename and an octet-stream type, a blank line separates headers from data, and CRLF ends
     * the data before the next boundary.
     */
    private static void writePart(ByteArrayOutputStream out, String boundary, String name, String fileName, byte[] data) throws IOException {
        StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            head.append("; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream");
        }
        head.append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Connect and read each time out after 15 seconds. Any status other than 200, even another
     * 2xx, throws IOException, which callers count as a host failure.
     */
    private static String send(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    // The output is closed before the response code is read, finishing the request
                    // body.
                    out.close();
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode() + " " + url);
            }
            return new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
        } finally {
            // The connection is released on both the success and the exception path.
            conn.disconnect();
        }
    }

    /**
     * Copies in 8 KB chunks until read returns no more bytes; the stream is closed on every path.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
