/*
 * Creates the app server's services through ApiClient and runs their Flowable requests on the io
 * scheduler with delivery on the main thread. The second send wraps a data-only callback in a
 * BaseSubscriber and returns it so the caller can cancel the request.
 */
package com.galravan.radar.core.api;

import com.tellavo.framework.mvp.BaseSubscriber;

import app.api.ApiResult;
import app.net.ApiClient;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app server's services, and the running of their requests.
 */
public final class ApiRequests {

    private ApiRequests() {
    }

    /**
     * A service of the app's API server (see {@link ApiClient}).
     */
    public static <T> T createService(Class<T> service) {
        return ApiClient.create(service);
    }

    /**
     * Runs the request on an io thread and delivers it to the subscriber on the main thread.
     */
    public static <T> void send(Flowable<T> flowable, BaseSubscriber<? super T> subscriber) {
        // subscribeOn moves the request onto the io scheduler; observeOn brings the results back
        // to the main thread for the subscriber.
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Runs the request the same way and hands the response's data to onData; a failure takes
     * BaseSubscriber's handling (the server's message shown). The returned Disposable cancels it.
     */
    public static <T> Disposable send(Flowable<ApiResult<T>> flowable, Consumer<? super T> onData) {
        // The subscriber is built here so the data callback can run inside BaseSubscriber's
        // onSuccess.
        BaseSubscriber<ApiResult<T>> subscriber = new BaseSubscriber<ApiResult<T>>() {
            @Override
            public void onSuccess(ApiResult<T> result) {
                try {
                    onData.accept(result.getData());
                } catch (Exception e) {
                    // Exceptions.propagate rethrows unchecked exceptions as they are and wraps
                    // checked ones in a RuntimeException.
                    throw Exceptions.propagate(e);
                }
            }
        };
        send(flowable, subscriber);
        // The subscriber itself is the Disposable, so disposing it cancels the running request.
        return subscriber;
    }
}
