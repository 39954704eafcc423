package com.galravan.radar.core.api;

import com.tellavo.framework.mvp.BaseSubscriber;

import app.net.ApiClient;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app server's services, and the running of their requests.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * A service of the app's API server (see {@link ApiClient}).
     */
    public static <T> T a(Class<T> service) {
        return ApiClient.create(service);
    }

    /**
     * Runs the request on an io thread and delivers it to the subscriber on the main thread.
     */
    public static <T> void a(Flowable<T> flowable, BaseSubscriber<? super T> subscriber) {
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
