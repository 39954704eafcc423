/*
 * Sends SDK data to the report server and returns the server's Response2. Most public entry points
 * fill a parameter map with the app channel, version, platform 1 and a device or user id. They
 * then funnel through postRequest or postFileWithOptions, which turn the map into one JSON string.
 * Next comes postFormFileWithOptions, which wraps that string as a single form field named by the
 * token. Last is sendUpload, which checks connectivity and input, runs the request through
 * HttpClient with a RefereeInterceptor and logs the JSON code. Symbol helpers zip native libraries
 * and query the server about them, and loading the class installs a process-wide default TLS
 * socket factory.
 */
package com.mm.rifle;

import android.text.TextUtils;

import app.util.CommonUtils;

import com.mm.rifle.http.HttpClient;
import com.mm.rifle.http.Request2;
import com.mm.rifle.http.Response2;
import com.mm.rifle.referee.RefereeInterceptor;
import com.mm.rifle.symbols.Symbols;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CosmosUploader {

    static {
        // Runs once, when the class is first loaded, and replaces the default SSLSocketFactory
        // used by every HttpsURLConnection in the process. The platform's default trust manager
        // comes from a factory initialised with a null KeyStore. If any algorithm or key setup
        // step throws, the error is only logged and the previous default stays in place.
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                // A server chain passes only if its first certificate is inside its validity dates
                // and the platform trust manager also accepts the whole chain. The date check runs
                // first, and its failure is rethrown as a CertificateException with a fixed
                // message.
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    try {
                        chain[0].checkValidity();
                    } catch (Exception e) {
                        throw new CertificateException("Certificate not valid or trusted.");
                    }
                    // the chain must also be trusted by the platform
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            }}, null);

            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            Logger.printError("Rifle", e);
        } catch (KeyManagementException e) {
            Logger.printError("Rifle", e);
        } catch (KeyStoreException e) {
            Logger.printError("Rifle", e);
        }
    }

    // The report server; a setting (system property moxie.report.host) points it elsewhere, e.g. at this machine.
    static String reportHost() {
        return System.getProperty("moxie.report.host", "https://report-api.example");
    }

    /**
     * Same as postSecretData; the raw Map is handed on without a type check.
     */
    public static Response2 postData(String url, String token, Map data) {

        return CosmosUploader.postSecretData(url, token, data);
    }

    /**
     * Reports one start of the SDK code without blocking the caller: the map is built and posted
     * on ThreadPoolHelper's pool, and the response is dropped.
     */
    public static void reportCodeStart() {

        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {

                Map<String, Object> data = new HashMap<String, Object>();
                data.put("appid", RifleConfig.channel);
                data.put("appVersion", CrashUtils.getVersionNameAndCode(RifleConfig.context, RifleConfig.strategy));
                data.put("platform", 1);
                data.put("deviceId", CrashUtils.getDeviceId(RifleConfig.context));

                // The main process is the one whose name equals the package name, so for package
                // com.app a process named com.app:push reports isMainProcess 0.
                boolean isMainProcess = RifleConfig.context.getPackageName().equals(CrashUtils.getCachedProcessName(RifleConfig.context));
                data.put("isMainProcess", isMainProcess ? 1 : 0);

                data.put("versionType", RifleConfig.strategy.isBetaVersion() ? 1 : 0);

                CosmosUploader.postSecretData(reportHost() + "/uploadCodeStart", "requestDataSecret", data);
            }
        });
    }

    /**
     * Posts a crash file synchronously together with app id, version, platform and user id. The
     * file's CRC32 is added as crcCode before sending, and the time spent computing it is logged
     * in milliseconds.
     */
    public static Response2 uploadCrash(File file) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("appid", RifleConfig.channel);
        data.put("appVersion", CrashUtils.getVersionNameAndCode(RifleConfig.context, RifleConfig.strategy));
        data.put("platform", 1);
        data.put("userId", RifleConfig.settings.getUserId());

        long start = System.currentTimeMillis();
        data.put("crcCode", Crc32Util.computeFileCrc(file));
        Logger.debug("Rifle", "get crc code time: %d", (System.currentTimeMillis() - start));

        // The metadata goes in as one JSON form field named requestDataSecret, and the file as the
        // part named file, without URL-encoding.
        return CosmosUploader.postFileWithParams(reportHost() + "/uploadCrash", "requestDataSecret", data, "file", file);
    }

    /**
     * Posts the map as JSON under the token as the form field name, without URL-encoding.
     */
    public static Response2 postSecretData(String url, String token, Map<String, Object> data) {

        return CosmosUploader.postRequest(url, token, data, false);
    }

    /**
     * Runs on the caller's thread and ignores the response; uploadPageRecordsAsync runs it on the
     * pool instead. The page names are serialized to a JSON array string first, so
     * completePageNameArray is sent as the text of an array inside the outer JSON, not as a nested
     * array.
     */
    public static void uploadPageRecords(String[] completePageNameArray) {

        Map<String, Object> argsDic = new HashMap<String, Object>();
        argsDic.put("appid", RifleConfig.channel);
        argsDic.put("appVersion", CrashUtils.getVersionNameAndCode(RifleConfig.context, RifleConfig.strategy));
        argsDic.put("platform", 1);
        argsDic.put("deviceId", CrashUtils.getDeviceId(RifleConfig.context));

        JSONArray vaSub = new JSONArray();
        for (String name : completePageNameArray) {
            vaSub.put(name);
        }
        String jsonString = vaSub.toString();

        argsDic.put("completePageNameArray", jsonString);
        // Unlike the other metadata posts, this one asks Request2 to encode the parameters.
        CosmosUploader.postRequest(reportHost() + "/uploadEnterBusinessInfo", "requestDataSecret", argsDic, true);

        Logger.debug("Rifle", "reportPageRecords, %s", jsonString);
    }

    /**
     * A null key or null params returns Response2(0, null) without touching the network. Otherwise
     * the params become one JSON field named by key, with no file part.
     */
    public static Response2 postRequest(String url, String key, Map<String, Object> params, boolean encode) {

        if (key != null && params != null) {
            return CosmosUploader.postFileWithOptions(url, key, params, null, null, encode);
        }

        Logger.info("Rifle", "failed request server api, due error key or params");
        return new Response2(0, null);
    }

    // do not encode params
    public static Response2 postFormField(String url, String key, String value) {

        // Both key and value must be non-null; the value is sent as it is, so callers pass text
        // that is already serialized or encoded.
        if (key != null && value != null) {
            return postFormFile(url, key, value, null, null);
        }

        Logger.info("Rifle", "failed request server api, due error key or params");
        return new Response2(0, null);
    }

    /**
     * Uploads each symbol's library as a zip and returns, in input order, only the symbols the
     * server answered with code 10000. Symbols whose libName is not an existing regular file are
     * skipped, and an empty input gives an empty array.
     */
    public static Symbols[] uploadSystemSymbols(Symbols[] symbols) {

        List<Symbols> result = new ArrayList<Symbols>();
        for (Symbols ss : symbols) {

            File libFile = new File(ss.getLibName());
            if (!libFile.isFile()) {
                continue;
            }

            File zipFile = CosmosUploader.zipSymbols(ss);
            Response2 response = CosmosUploader.postFormFile(reportHost() + "/symbol/upload",
                    "appId", RifleConfig.channel, "file", zipFile);
            // The zip is removed right after the upload, whatever the response.
            zipFile.delete();

            // An HTTP failure, an empty body or a JSON parse error leaves this symbol out of the
            // result without stopping the loop.
            if (response.isSuccessful() && !TextUtils.isEmpty(response.getResponseStr())) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseStr());
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("message");
                    if (code == 10000) {
                        result.add(ss);
                    } else {
                        Logger.debug("Rifle", "uploadSystemSymbols error, code %d, msg: %s", code, msg);
                    }
                } catch (JSONException e) {
                    Logger.printError("Rifle", e);
                }
            }
        }

        return result.toArray(new Symbols[0]);
    }

    public static Response2 postFormFile(final String url, final String key, final String token, final String fileKey, final File file) {
        return CosmosUploader.postFormFileWithOptions(url, key, token, fileKey, file, false);
    }

    public static Response2 postFileWithParams(final String url, final String token, Map<String, Object> params, final String fileKey, final File file) {
        return CosmosUploader.postFileWithOptions(url, token, params, fileKey, file, false);
    }

    /**
     * Serializes params with toJsonString. If that yields null, postFormFileWithOptions sends no
     * form field, so the request then carries only the file, or fails in sendUpload when there is
     * none.
     */
    public static Response2 postFileWithOptions(final String url, String token, Map<String, Object> params,
                                                final String fileKey, final File file, boolean encodeParams) {

        return CosmosUploader.postFormFileWithOptions(url, token, CosmosUploader.toJsonString(params), fileKey, file, encodeParams);
    }

    /**
     * Builds the single-entry form map {key: token}. When either is null, no form field is sent,
     * and sendUpload needs both fileKey and file to go on.
     */
    public static Response2 postFormFileWithOptions(final String url, final String key, final String token,
                                                    final String fileKey, final File file, boolean encodeParams) {
        Map<String, Object> params = null;
        if (key != null && token != null) {
            params = new HashMap<String, Object>();
            params.put(key, token);
        }
        return CosmosUploader.sendUpload(url, params, fileKey, file, encodeParams);
    }

    /**
     * Shared end point of every upload. It returns Response2(0, null) when there is no network, or
     * when there are neither non-empty params nor both fileKey and file. Each param value is
     * turned into text by concatenation, so a null value goes out as the text null. The response
     * is returned whatever its JSON code; the code is only logged, so callers that care must check
     * it themselves, as uploadSystemSymbols does.
     */
    public static Response2 sendUpload(String url, Map<String, Object> params, String fileKey, File file, boolean encodeParams) {

        if (!NetworkMonitor.isNetworkConnected(RifleConfig.context)) {
            Logger.info("Rifle", "network is not available");
            return new Response2(0, null);
        }

        boolean isParamsValid = params != null && !params.isEmpty();

        boolean isFileValid = fileKey != null && file != null;

        if (!isParamsValid && !isFileValid) {

            Logger.info("Rifle", "failed request server api, due error key or params");
            return new Response2(0, null);
        }

        Map<String, String> headParams = null;
        if (isParamsValid) {
            headParams = new HashMap<String, String>();
            for (Object entryObj : params.entrySet()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) entryObj;
                headParams.put(entry.getKey(), "" + entry.getValue());
            }
        }

        // file and fileKey are passed on as given even when only one of them is set; in that case
        // the check above has already required non-empty params.
        Response2 response = HttpClient.execute(new Request2.Builder().setUrlString(url).setFile(file).setFileKey(fileKey).addInterceptor(new RefereeInterceptor()).setEncodeParams(encodeParams).setParams(headParams).build());
        // A null, unsuccessful or empty-bodied response is returned without parsing. A null
        // response is replaced by Response2(0, null), so callers never get null from here.
        if (response == null || !response.isSuccessful() || TextUtils.isEmpty(response.getResponseStr())) {

            Logger.error("Rifle", "request server error, response: %s", response == null ? "null" : response.toString());
            response = response == null ? new Response2(0, null) : response;
            return response;
        }

        try {
            JSONObject jsonObject = new JSONObject(response.getResponseStr());
            int code = jsonObject.getInt("code");
            final String message = jsonObject.getString("message");
            Logger.info("Rifle", "server api request result: %s", message);

            // Codes 10000 success, 10001 server error, 10002 params error, 10003 auth failure and
            // 10005 repeated upload only choose the log message.
            switch (code) {
                case 10000:
                    Logger.info("Rifle", "server api request success");
                    break;
                case 10001:
                    Logger.info("Rifle", "server api request failed, for server error");
                    break;
                case 10002:
                    Logger.info("Rifle", "server api request failed, for params error");
                    break;
                case 10003:
                    Logger.info("Rifle", "server api request failed, for auth failed");
                    break;
                case 10005:
                    Logger.info("Rifle", "server api request failed, for upload repetitive");
                    break;
                default:
                    Logger.info("Rifle", "server api request failed, unknown code: %d", code);
                    break;
            }

        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }

        return response;
    }

    /**
     * Fetches the referee config from the fixed settings endpoint without the network check that
     * sendUpload does. Returns the raw body on success and null otherwise.
     */
    public static String fetchRefereeConfig() {
        Response2 response = HttpClient.execute(new Request2.Builder().setUrlString("https://settings.example/config").addInterceptor(new RefereeInterceptor()).build());
        if (response != null && response.isSuccessful()) {
            return response.getResponseStr();
        }

        return null;
    }

    /**
     * Copies each map entry into a JSONObject and returns its text. A single entry that JSONObject
     * refuses, such as a NaN Double, makes the whole result null rather than dropping only that
     * entry.
     */
    public static String toJsonString(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                Logger.printError("Rifle", e);
                return null;
            }
        }

        return jsonObject.toString();
    }

    /**
     * Runs uploadPageRecords on ThreadPoolHelper's pool. The array is not copied, so it is read
     * later on that thread.
     */
    public static void uploadPageRecordsAsync(final String[] pageNames) {

        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                uploadPageRecords(pageNames);
            }
        });
    }

    /**
     * Posts one event as its JSON text under requestDataSecret and discards the response.
     */
    public static void logEvent(JSONObject event) {
        Logger.debug("Rifle", "event: %s", event.toString());
        postFormField(reportHost() + "/log", "requestDataSecret", event.toString());
    }

    /**
     * The result comes from response.isSuccessful() alone; the JSON code is not consulted. With no
     * network, the Response2(0, null) from sendUpload is what gets checked.
     */
    public static boolean logEventBatch(String events) {
        Logger.debug("Rifle", "event batch: %s", events.toString());
        Response2 response = postFormField(reportHost() + "/log/batch", "requestDataSecret", events);
        return response.isSuccessful();
    }

    /**
     * Sends each symbol's simple library name, uuid and type to the symbol check endpoint and
     * turns the data array of the reply into Symbols. Returns null for an unsuccessful response or
     * a body without a data array, and an empty array when data is empty. A body that is not a
     * JSON object throws JSONException to the caller.
     */
    public static Symbols[] checkSymbolsUploaded(Symbols[] symbols) throws JSONException, UnsupportedEncodingException {

        JSONArray array = new JSONArray();
        for (Symbols ss : symbols) {

            JSONObject json = new JSONObject();
            json.put("libName", ss.getSimpleLibName());
            json.put("uuid", ss.getUuid());
            json.put("type", ss.getType());

            array.put(json);
        }

        String jsonString = array.toString();
        Logger.debug("Rifle", CommonUtils.concatString("isSymbolsUploaded params: ", jsonString));
        JSONObject data = new JSONObject();
        // The symbols array is nested as text beside appId, and the whole object is URL-encoded as
        // UTF-8 before sending, because postFormField passes its value on unencoded.
        data.put("symbols", jsonString);
        data.put("appId", RifleConfig.channel);

        Response2 response = CosmosUploader.postFormField(reportHost() + "/symbol/check", "requestDataSecret", URLEncoder.encode(data.toString(), "UTF-8"));
        if (!response.isSuccessful()) {
            return null;
        }

        JSONObject json = new JSONObject(response.getResponseStr());
        JSONArray dataJson = json.optJSONArray("data");
        if (dataJson == null) {
            return null;
        }

        if (dataJson.length() == 0) {
            return new Symbols[0];
        }

        Symbols[] result = new Symbols[dataJson.length()];
        for (int i = 0; i < dataJson.length(); i++) {
            JSONObject obj = dataJson.getJSONObject(i);

            result[i] = new Symbols();
            result[i].setSimpleLibName(obj.getString("libName"));
            result[i].setUuid(obj.getString("uuid"));

            // Each returned entry gets back its full libName and type from the first input symbol
            // with the same simple name and uuid. An entry with no match keeps only its simple
            // name and uuid.
            for (Symbols symbol : symbols) {

                if (result[i].getSimpleLibName().equals(symbol.getSimpleLibName()) && result[i].getUuid().equals(symbol.getUuid())) {

                    result[i].setLibName(symbol.getLibName());
                    result[i].setType(symbol.getType());
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Writes the symbol's library into a zip in the SDK cache directory and returns that File. The
     * name is the MD5 of the library's absolute path plus .zip, so the same library always maps to
     * the same file, which is why a leftover zip is deleted first.
     */
    public static File zipSymbols(Symbols symbol) {
        File libFile = new File(symbol.getLibName());

        File cacheDir = CrashUtils.getCacheDir();
        String zipFileName = CrashUtils.md5(libFile.getAbsolutePath());
        zipFileName = zipFileName + ".zip";
        File zipFile = new File(cacheDir, zipFileName);

        if (zipFile.exists()) {
            zipFile.delete();
        }

        // The entry path handed to ZipUtils is simple name, uuid, simple name: for libfoo.so with
        // uuid abc it is libfoo.so/abc/libfoo.so.
        String jsonPath = symbol.getSimpleLibName() + File.separator + symbol.getUuid() + File.separator + symbol.getSimpleLibName();
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));

            System.currentTimeMillis();
            ZipUtils.addToZip(libFile, zos, jsonPath, true);
        } catch (Throwable throwable) {
            Logger.printError("Rifle", throwable);
            // A partly written zip is deleted on error; the stream is closed in finally either
            // way.
            if (zipFile.exists()) {
                zipFile.delete();
            }
        } finally {

            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    Logger.printError("Rifle", e);
                }
            }
        }

        return zipFile;
    }

}
