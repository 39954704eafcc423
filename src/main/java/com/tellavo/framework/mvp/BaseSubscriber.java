/*
 * Turns an RxJava Flowable request into callbacks for a screen. onSubscribe stores the
 * Subscription once, shows the loading dialog and requests every item. onNext forwards each item
 * to onSuccess. onComplete and onError hide the dialog, and onError sends ApiException to onFailed
 * and any other error to onUnknownError, which falls back to SimpleResultHandler. Because it is a
 * Disposable, BasePresenter can hold it in its composite, and clearing that composite cancels the
 * stored Subscription and hides the dialog.
 */
package com.tellavo.framework.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galravan.mdlog.MDLog;
import com.tellavo.framework.R;
import com.tellavo.framework.util.Toaster;
import com.tellavo.framework.view.LoadingDialog;

import org.reactivestreams.Subscription;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiException;
import app.api.DialogConfig;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.EndConsumerHelper;

/**
 * Subscriber of a request (a Flowable): the value goes to {@link #onSuccess}, a failure
 * the server reported ({@link ApiException}) to {@link #onFailed}, any other error to
 * {@link #onUnknownError}. With a view and mIsShowLoading, a loading dialog shows while the
 * request runs.
 */
public abstract class BaseSubscriber<T> implements FlowableSubscriber<T>, Disposable {

    private static final String TAG = "BaseSubscriber";

    /**
     * Holds the upstream Subscription. It is set once in onSubscribe and swapped for the CANCELLED
     * marker by dispose, and isDisposed checks for that marker.
     */
    private final AtomicReference<Subscription> subscription = new AtomicReference<>();

    @Nullable
    protected IView mView;

    /**
     * When false, the dialog is never shown or hidden. The no-argument and one-argument
     * constructors set it to true.
     */
    protected boolean mIsShowLoading;

    @Nullable
    private LoadingDialog loadingDialog;

    public BaseSubscriber() {
        // With no view there is no loading dialog even though loading is on, and failure messages
        // go straight to Toaster.
        this(null, true);
    }

    public BaseSubscriber(@Nullable IView view) {
        this(view, true);
    }

    public BaseSubscriber(@Nullable IView view, boolean isShowLoading) {
        this.mView = view;
        this.mIsShowLoading = isShowLoading;
    }

    public abstract void onSuccess(T t);

    @Override
    public void onSubscribe(Subscription s) {
        // setOnce accepts only the first Subscription. If dispose already ran, the incoming
        // Subscription is cancelled and onStart is skipped, so a disposed subscriber never shows a
        // dialog. A second onSubscribe is cancelled and reported instead.
        if (EndConsumerHelper.setOnce(subscription, s, getClass())) {
            onStart();
            // Unbounded demand means every item is delivered without back-pressure.
            s.request(Long.MAX_VALUE);
        }
    }

    private void onStart() {
        if (mIsShowLoading && mView != null) {
            showLoading();
        }
    }

    @Override
    public void onNext(T t) {
        // A Flowable that emits several items calls onSuccess once for each, and the dialog stays
        // up until the stream ends.
        onSuccess(t);
    }

    @Override
    public void onComplete() {
        if (mIsShowLoading && mView != null) {
            hideLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is hidden first, so it is gone whichever handler runs after it.
        if (mIsShowLoading && mView != null) {
            hideLoading();
        }
        MDLog.printErrStackTrace(TAG, e);
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // The status, message and DialogConfig are taken from the exception. The base onFailed
            // uses only msg; overrides can act on code or dialogConfig.
            onFailed(apiException.getStatus(), apiException.getMsg(), apiException.getEcmd());
        } else {
            onUnknownError(e);
        }
    }

    /**
     * The server answered with a failure: its message is shown.
     */
    public void onFailed(int code, String msg, DialogConfig dialogConfig) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mView != null) {
            // Prefers the view's showToast. BaseActivity and BaseFragment send it to Toaster too,
            // but a subclass may override it.
            mView.showToast(msg);
        } else {
            Toaster.show(msg);
        }
    }

    /**
     * Any error other than a server failure (no network, a bad response, ...).
     */
    public void onUnknownError(Throwable e) {
        // With the default handler, a CancellationException is silent, an IOException shows the
        // common network-error string, and anything else is only logged.
        SimpleResultHandler.handleException(e);
    }

    protected void showLoading() {
        // The dialog needs an Activity. The view's context may be a wrapper, so findActivity
        // unwraps it first.
        Activity activity = mView == null ? null : findActivity(mView.getContext());
        // No dialog is shown without an activity or for one that is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Built once per subscriber and reused on later shows.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                // Caught so that hiding the dialog does not break onComplete, onError or dispose.
                // The error is only logged.
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already gone with its activity
                MDLog.printErrStackTrace(TAG, e);
            }
        }
    }

    @Nullable
    private static Activity findActivity(@Nullable Context context) {
        // Follows base contexts until it reaches an Activity. A null context, or one that is not a
        // ContextWrapper, ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void dispose() {
        SubscriptionHelper.cancel(subscription);
        // After cancel the stream stops signalling, so onComplete may never hide the dialog, and
        // dispose hides it here instead.
        hideLoading();
    }

    @Override
    public boolean isDisposed() {
        return subscription.get() == SubscriptionHelper.CANCELLED;
    }

    /**
     * Shows what went wrong for an error that reached no subscriber of its own.
     */
    public static final class SimpleResultHandler {

        private SimpleResultHandler() {
        }

        public static void handleException(@Nullable Throwable e) {
            // A null error and a CancellationException return without logging or a toast.
            if (e == null || e instanceof CancellationException) {
                return;
            }
            MDLog.printErrStackTrace(TAG, e);
            // An ApiException shows its own message and an IOException shows the network-error
            // string. Any other type is only logged.
            if (e instanceof ApiException) {
                Toaster.show(((ApiException) e).getMsg());
            } else if (e instanceof IOException) {
                Toaster.show(R.string.common_page_network_error);
            }
        }
    }
}
