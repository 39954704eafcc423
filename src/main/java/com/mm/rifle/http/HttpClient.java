/*
 * Sends report requests over HttpURLConnection through a chain of interceptors. execute builds the
 * chain from the request's own interceptors, puts the test-path rewriter first while the static
 * debugMode flag is set, and always appends the network interceptor. The network interceptor ends
 * the chain by calling doHttpRequest. doHttpRequest sends one POST, either a multipart file upload
 * or a form-encoded parameter body, and returns the status code and body text. Callers of execute
 * see an I/O failure as a Response2 with code 0.
 */
package com.mm.rifle.http;

import android.text.TextUtils;

import com.mm.rifle.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public class HttpClient {

    /**
     * Read on every execute call; while true, every request passes through apiTestInterceptor
     * before its own interceptors.
     */
    public static boolean debugMode;

    // Redirects requests to the test API path while in debug mode
    public static Interceptor2 apiTestInterceptor = new Interceptor2() {
        @Override
        public Response2 intercept(Chain chain) throws IOException {
            Request2 request2 = chain.request();
            request2.setUrlString(rewriteUrl(request2.getUrlString()));
            return chain.proceed(request2);
        }

        // A URL that already has the test segment is returned unchanged, so a request passing
        // through twice is not rewritten twice. URLs without the known host prefix also come back
        // unchanged.
        private String rewriteUrl(String urlString){
            if(urlString.contains("/api-test"))
                return urlString;
            else
               return urlString.replace("https://report-api.example", "https://report-api.example/api-test");
        }

    };

    /**
     * Last link of every chain. It never calls proceed, so the chain stops here and the HTTP
     * request is actually sent.
     */
    private static Interceptor2 networkInterceptor = new Interceptor2() {

        @Override
        public Response2 intercept(Chain chain) throws IOException {
            return doHttpRequest(chain.request());
        }
    };

    /**
     * Example: a request with interceptors [A] in debug mode runs [apiTest, A, network]; with none
     * and debug off it runs [network] only. New arrays are built each time, so the request's own
     * interceptor array is left as it was.
     */
    public static Response2 execute(Request2 request2) {

        Interceptor2[] originInterceptors = request2.getInterceptors();

        if (debugMode) {
            if (originInterceptors == null || originInterceptors.length == 0) {
                originInterceptors = new Interceptor2[]{apiTestInterceptor};
            } else {
                Interceptor2[] tmp = new Interceptor2[originInterceptors.length + 1];
                // Shifts the originals one slot right, leaving index 0 for the test rewriter so it
                // changes the URL before any other interceptor sees it.
                System.arraycopy(originInterceptors, 0, tmp, 1, originInterceptors.length);
                originInterceptors = tmp;
                originInterceptors[0] = apiTestInterceptor;
            }
        }

        Interceptor2[] interceptors;

        // The network interceptor always runs last in the chain
        if (originInterceptors == null || originInterceptors.length == 0)
            interceptors = new Interceptor2[]{networkInterceptor};
        else {
            interceptors = Arrays.copyOf(originInterceptors, originInterceptors.length + 1);
            interceptors[interceptors.length - 1] = networkInterceptor;
        }

        Response2 res = null;
        try {
            // Control goes to the first interceptor; each later one is reached through
            // RealChain.proceed.
            res = interceptors[0].intercept(new RealChain(0, interceptors, request2));
        } catch (IOException e) {
            Logger.printError("Rifle", e);
            res = new Response2(0, "");
        }
        return res;
    }

    public static Response2 doHttpRequest(Request2 request2) throws IOException {
        DataOutputStream ds = null;
        FileInputStream fis = null;
        BufferedReader bufferedReader = null;
        HttpURLConnection httpURLConnection = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bw = null;
        int responseCode = -1;
        String line;
        URL url;
        StringBuilder sb = null;
        Response2 response = null;

        String fileKey = request2.getFileKey();
        File file = request2.getFile();
        Map<String, String> params = request2.getParams();
        boolean encodeParams = request2.isEncodeParams();

        Logger.info("Rifle", "http request: %s", request2.getUrlString());

        // A file part is sent only when the key is non-empty and the file exists; otherwise the
        // request falls back to a form body or an empty body.
        boolean upload = !TextUtils.isEmpty(fileKey) && file != null && file.exists();
        boolean hasParams = params != null && !params.isEmpty();

        url = request2.getUrl();
        try {
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Every request is a POST with 15-second connect and read timeouts, whatever its body.
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setReadTimeout(15000);
            httpURLConnection.setConnectTimeout(15000);

            String end = "\r\n";
            String twoHyphens = "--";
            String boundary = null;
            if (upload) {
                // A random UUID as boundary makes a clash with the uploaded content unlikely.
                boundary = UUID.randomUUID().toString();
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestProperty("Charset", "utf-8");
                httpURLConnection.setRequestProperty("connection", "keep-alive");
                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            } else {
                httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
            }

            httpURLConnection.connect();

            OutputStream output = httpURLConnection.getOutputStream();
            if (upload) {
                ds = new DataOutputStream(output);
                sb = new StringBuilder();
                // Layout: a leading CRLF, one text part per parameter (boundary line, headers,
                // blank line, value), then the file part's headers. The file bytes and the closing
                // boundary are written afterwards.
                sb.append(end);
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        sb.append(twoHyphens).append(boundary).append(end);
                        sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + end);
                        sb.append("Content-Type: text/plain; charset=utf-8" + end);
                        sb.append("Content-Transfer-Encoding: 8bit" + end);
                        sb.append(end);
                        sb.append(entry.getValue());
                        sb.append(end);
                    }
                }
                sb.append(twoHyphens).append(boundary).append(end);
                sb.append("Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + end);
                sb.append("Content-Type: application/octet-stream; charset=utf-8" + end);
                sb.append(end);

                // The header text is converted with the platform default charset.
                ds.write(sb.toString().getBytes());

                fis = new FileInputStream(file);
                // 1024 is only the buffer size; the variable then holds each read's byte count.
                int length = 1024;
                byte[] buffer = new byte[length];
                Logger.info("Rifle", "total=" + file.length());
                while ((length = fis.read(buffer)) != -1) {
                    ds.write(buffer, 0, length);
                }
                ds.write(end.getBytes());
                // Unlike the part delimiters, the terminating delimiter carries trailing hyphens,
                // which ends the multipart body.
                ds.write((twoHyphens + boundary + twoHyphens + end).getBytes());
                ds.flush();
            } else if (hasParams) {
                outputStreamWriter = new OutputStreamWriter(output);
                bw = new BufferedWriter(outputStreamWriter);
                boolean first = true;
                // Builds key=value pairs joined by '&'. For example, {a=1, b=x y} gives a=1&b=x+y
                // with encoding on and a=1&b=x y with it off. Keys are never encoded, and pair
                // order follows the map's iteration order.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String value = entry.getValue();
                    if (encodeParams)
                        value = URLEncoder.encode(value, "UTF-8");
                    if (!first)
                        bw.write("&");
                    first = false;
                    bw.write(entry.getKey() + "=" + value);
                }
                bw.flush();
            } else {
                // With neither a file nor parameters, an empty body is sent.
                output.flush();
            }
            responseCode = httpURLConnection.getResponseCode();
            Logger.info("Rifle", "responseCode = " + responseCode);

            // For codes 400 and above the body comes from the error stream. That stream can be
            // null, in which case the reader stays null and the body text is empty.
            if (responseCode >= 400) {
                InputStream errorStream = httpURLConnection.getErrorStream();
                if (errorStream != null)
                    bufferedReader = new BufferedReader(new InputStreamReader(errorStream));
            } else
                bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

            sb = new StringBuilder();
            // Lines are joined without separators, so a multi-line body comes back as one line.
            while (bufferedReader != null && (line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            response = new Response2(responseCode, sb.toString());
        } finally {
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Throwable e) {
                    Logger.printError("Rifle", e);
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException io) {
                    Logger.printError("Rifle", io);
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException io) {
                    Logger.printError("Rifle", io);
                }
            }

            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException io) {
                    Logger.printError("Rifle", io);
                }
            }

            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException io) {
                    Logger.printError("Rifle", io);
                }
            }

            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException io) {
                    Logger.printError("Rifle", io);
                }
            }
        }

        return response;
    }
}
