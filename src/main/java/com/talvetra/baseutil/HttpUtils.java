/*
 * Sends HTTP requests through one shared OkHttp client and keeps a retry queue for log posts that
 * fail. post and postLogs enqueue calls asynchronously. When a default postLogs call fails, its
 * request goes as an UPDATE message to a HandlerThread. That thread appends it to retryList and
 * resends the queue head every MediaCfg retry interval until the queue is empty. init must run
 * before anything can be queued, and uninit sends STOP, which ends the loop and empties the queue.
 */
package com.talvetra.baseutil;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils implements Handler.Callback{

    public static final String TAG = "HttpUtils";
    public HandlerThread handlerThread;
    public Handler handler;

    /**
     * Message codes read by handleMessage: UPDATE queues a failed request, RETRY resends the queue
     * head, and STOP shuts the thread down.
     */
    public static final int RETRY = 0x104;
    public static final int UPDATE = 0x100;
    public static final int STOP = 0x200;

    public final OkHttpClient myOkHttpClient;
    /**
     * Requests are appended only on the handler thread but removed from OkHttp callback threads in
     * the RETRY response callback, so this has to stay a concurrent collection.
     */
    public final ConcurrentLinkedDeque<Request> retryList = new ConcurrentLinkedDeque<>();



    public static final int TIMEOUT_CONNECTION = 5000;
    public static final int TIMEOUT_WRITE = 15000;
    public static final int TIMEOUT_READ = 15000;

    private static class Sigleton {
        public static HttpUtils sInstance = new HttpUtils();
    }

    public static HttpUtils getInstance() {
        return Sigleton.sInstance;
    }

    private HttpUtils() {
        myOkHttpClient  = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)  // 设置协议不一致 自动重连
                .connectTimeout(TIMEOUT_CONNECTION, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT_WRITE, TimeUnit.MILLISECONDS)
                .build();
        myOkHttpClient.dispatcher().setMaxRequestsPerHost(8);
    }

    /**
     * Each call starts a new thread and replaces both fields. Until this runs, handler is null and
     * the null checks elsewhere drop retries and STOP.
     */
    public void init() {
        handlerThread = new HandlerThread("HttpUtils");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
    }

    public void uninit() {
        if(handler != null && handlerThread != null) {
            handler.sendEmptyMessage(STOP);
        }
    }

    /**
     * This is called from an OkHttp callback thread and only hands the request to the handler
     * thread. If init has not run, or STOP has been handled, the request is dropped.
     */
    private void postRetry(Request request) {
        if(handler != null && handlerThread != null){
            Message message = handler.obtainMessage(UPDATE, request);
            message.sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE: {
                // With the default limit of 20, an add happens while the size is 0 through 20, so
                // the queue can hold 21 requests. Further failures are discarded.
                if(retryList.size() <= MediaCfg.getInstance().getRetryListSize()) {
                    retryList.add((Request)msg.obj);
                    DebugLog.d(TAG, "retry--> add " + ((Request)msg.obj).hashCode());
                }

                // Only the add that takes the queue from empty to one schedules RETRY; later adds
                // join the loop already running.
                if(retryList.size() == 1 && handler != null && handlerThread != null ) {
                    handler.sendEmptyMessageDelayed(RETRY, MediaCfg.getInstance().getRetryInterval());
                }

            } break;
            case RETRY: {
                // This clears any other pending RETRY, so only the one scheduled below is ever
                // waiting.
                handler.removeMessages(RETRY);
                // The head is peeked, not removed: it leaves the queue only when a response
                // arrives, and after a failure it is sent again next tick. One request goes out
                // per tick, so 20 queued requests at 5000 ms take at least 100 s to drain.
                Request request = retryList.peekFirst();
                if(request != null) {
                    DebugLog.d(TAG, "retry--> peek " + request.hashCode());
                    post(request, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if(response.body() != null) response.body().close();
                            // Removes the sent request on any HTTP response, including error
                            // codes, so a second response to a request sent twice removes nothing
                            // more. Runs on an OkHttp thread, so retryList is a concurrent deque.
                            if(retryList.remove(request)) DebugLog.d(TAG, "del " + request.hashCode());

                        }
                    });
                }
                // The just-sent head is normally still queued here, since its response arrives
                // later, so the loop runs at least one more tick.
                if(handler != null && handlerThread != null && retryList.size() > 0 ) {
                    handler.sendEmptyMessageDelayed(RETRY, MediaCfg.getInstance().getRetryInterval());
                }
            } break;
            case STOP: {
                if(handler != null && handlerThread != null ) {
                    // Dropping all pending messages before quit stops any delayed RETRY. The
                    // fields are then nulled, so postRetry and uninit do nothing until init runs
                    // again.
                    handler.removeCallbacksAndMessages(null);
                    handlerThread.quit();
                    handler = null;
                    handlerThread = null;
                    retryList.clear();
                    DebugLog.d(TAG, "handlerThread.quit()");
                }
            }

        }
        return false;
    }

    public void post(Request request, Callback responseCallback) {
        // Without a callback, the response body is still closed so its connection is released;
        // failures are only printed.
        if(responseCallback == null) {
            responseCallback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.body() != null) response.body().close();
                }
            };
        }
        myOkHttpClient.newCall(request).enqueue(responseCallback);
    }


    public static long prePostLogsTimeMillis = System.currentTimeMillis();
    /**
     * Only the default callback queues a retry; a caller passing its own callback gets none.
     * Resends go through post, so a resend that fails again is not queued twice and simply stays
     * at the head.
     */
    public void postLogs(final Request request, Callback responseCallback) {
        if(responseCallback == null) {
            responseCallback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    postRetry(request);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.body() != null) response.body().close();
                }
            };
        }
        myOkHttpClient.newCall(request).enqueue(responseCallback);
    }


    /**
     * Asks the time endpoint for its clock and measures the round trip from the sent and received
     * timestamps OkHttp adds as response headers.
     */
    public void updateNtpTime() {
        final Request  request = new Request.Builder()
                .url("https://live-api.example/ext/server/time")
                .build();

        myOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.pf(TAG, "updateNtpTime onFailure");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }

                Headers responseHeaders = response.headers();

                // Both stay 0 when their header is missing, which makes the round trip passed
                // below 0.
                Long OKHTTP_SENT_MILLIS = 0L;
                Long OKHTTP_RECEIVED_MILLIS = 0L;

                for (int i = 0; i < responseHeaders.size(); i++) {
                    DebugLog.pf(TAG, responseHeaders.name(i) + ": " + responseHeaders.value(i));
                    if("OkHttp-Sent-Millis".equals(responseHeaders.name(i))) {
                        OKHTTP_SENT_MILLIS = Long.valueOf(responseHeaders.value(i));
                    }
                    if("OkHttp-Received-Millis".equals(responseHeaders.name(i))) {
                        OKHTTP_RECEIVED_MILLIS = Long.valueOf(responseHeaders.value(i));
                    }
                }


                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    DebugLog.pf(TAG, jsonObject.toString());

                    if(jsonObject.has("millisecond")) {
                        long timeMillis = jsonObject.getLong("millisecond");
                        // The round trip is received minus sent: a request sent at 1000 and
                        // answered at 1120 passes 120 ms. Nothing is passed when the body lacks a
                        // millisecond field.
                        MediaConfigsForIJK.getInstance().setNtpCurrentTimeMillis(timeMillis, OKHTTP_RECEIVED_MILLIS - OKHTTP_SENT_MILLIS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


}
