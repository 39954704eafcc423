/*
 * Fetches the latest resource for a locale id from ConfigService and reports it through an
 * UpdateCallback. disposableMap tracks one subscription per locale id: a new check for the same id
 * disposes the earlier one, the new subscription registers itself there, and it removes itself
 * once a result or error arrives. The request runs on the io scheduler, while the result, and with
 * it the callback, is handled on the Android main thread.
 */
package com.tellavo.restring.repository;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import app.api.ApiResult;
import app.net.ApiClient;
import com.tellavo.restring.api.ConfigService;
import com.tellavo.restring.api.LocaleResource;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RepositoryUpdateManager {
    /**
     * Created once when the class loads and shared by every check.
     */
    public static ConfigService configService = ApiClient.create(ConfigService.class);

    /**
     * Keyed by locale id and wrapped with synchronizedMap, so single get, put and remove calls are
     * serialized across threads.
     */
    public static Map<String, Disposable> disposableMap = Collections.synchronizedMap(new HashMap<String, Disposable>());

    public static final String XML = "xml";
    public static final String JSON = "json";

    @StringDef({XML, JSON})
    public @interface ResourceFormat {
    }

    public interface UpdateCallback<T> {
        /*
        @param localeId   当前资源请求的locale
        @param newVersion 服务端最新版本号
         */
        void onCheckUpdateSuccess(String localeId, int newVersion, T result, @ResourceFormat String format);

        /*
        @param localeId   当前资源请求的locale
        @param errorCode  服务端返回的业务错误码
         */
        void onCheckUpdateFail(String localeId, int errorCode, String msg);
    }

    public static void checkUpdateWithFileResult(final String localeId,  int curVersion, @NonNull final UpdateCallback<JsonObject> callback) {
        // Disposing the previous subscription for this locale first keeps its response, if it has
        // not arrived yet, from reaching a callback.
        Disposable d = disposableMap.remove(localeId);
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
        configService.checkUpdate(localeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<ApiResult<LocaleResource>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(ApiResult<LocaleResource> localeResourceApiResult) throws Exception {
                        // Non-null data counts as success whatever the response code, and the
                        // format is reported as JSON.
                        LocaleResource result = localeResourceApiResult.getData();
                        if (result != null) {
                            int version = result.getVersion();
                            JsonObject resource = result.getResource();
                            callback.onCheckUpdateSuccess(localeId, version, resource, JSON);
                            return Observable.just(true);
                        } else {
                            // Null data is reported as failure, passing on the server's business
                            // code and message.
                            int errorCode = localeResourceApiResult.getCode();
                            String msg = localeResourceApiResult.getMessage();
                            callback.onCheckUpdateFail(localeId, errorCode, msg);
                        }
                        return Observable.just(false);
                    }
                }).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Registers this subscription under the locale id so that a later check for the
                // same id can cancel it.
                disposableMap.put(localeId, d);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                disposableMap.remove(localeId);
            }

            @Override
            public void onError(Throwable e) {
                // A request error clears the entry but calls neither callback method.
                disposableMap.remove(localeId);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
