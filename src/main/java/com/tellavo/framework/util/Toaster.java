/*
 * Shows toast messages through one shared Toaster held in a static field and created on first use,
 * after doEnable has stored the application context. The static show methods run the work directly
 * on the main thread and otherwise post a Message to a main-looper Handler, which dispatches on
 * the what code back to doShow or doShowInvalidate. Each show reuses one Toast, overwriting its
 * text and duration, and the do methods taking a duration put the previous duration back after
 * showing.
 */
package com.tellavo.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galravan.mdlog.MDLog;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class Toaster {

    public static final int DEFAULT_DURATION = 0;
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    /**
     * These what codes tell the handler which method to call; obj carries the text and arg1 the
     * duration.
     */
    public static final int MSG_SHOW_D = 0x555;
    public static final int MSG_SHOW_INVALIDATE = 0x556;
    public static final int MSG_SHOW_INVALIDATE_D = 0x557;

    public static Context context;
    public static Toaster showner;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
     * message.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_D) {
                doShow((CharSequence) msg.obj, msg.arg1);
            } else if (msg.what == MSG_SHOW_INVALIDATE) {
                doShowInvalidate((CharSequence) msg.obj);
            } else if (msg.what == MSG_SHOW_INVALIDATE_D) {
                doShowInvalidate((CharSequence) msg.obj, msg.arg1);
            }
        }
    };

    public Toast toast = null;
    /**
     * Refuses construction until doEnable has set the static context, which makeNewToast and the
     * resource-id show methods read.
     */
    public Toaster() {
        if (context == null) {
            throw new IllegalStateException("Showner not been activated. You must call 'doEnable(Context c)' method before");
        }
    }

    public static void changeView(View view) {
        getToasterInstance().setView(view);
    }

    public static void doEnable(Context ctx) {
        // Keeping the application context rather than the passed one means the static field does
        // not hold onto an activity.
        context = ctx.getApplicationContext();
    }

    public static void doShow(CharSequence message, int duration) {
        // Null or empty text shows nothing and leaves the toast untouched.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            Toaster toaster = getToasterInstance();
            // Example: with the toast at duration 0 and a call with LENGTH_LONG (1), the message
            // shows long, then the duration is set back to 0 for later shows.
            int old = toaster.getDuration();
            toaster.showMsg(message, duration);
            toaster.setDuration(old);
        } catch (Throwable e) {
            MDLog.printErrStackTrace("MOXIE", e);
        }
    }

    /**
     * Like show, on the main thread whichever thread calls; the toast keeps the short duration
     * afterwards, as doShowInvalidate leaves it.
     */
    public static void showInvalidate(CharSequence message) {
        if (isRunningInMainThread()) {
            doShowInvalidate(message);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_INVALIDATE;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }

    public static void doShowInvalidate(CharSequence message) {
        getToasterInstance().showMsg(message, LENGTH_SHORT);
    }

    private int getDuration() {
        return toast.getDuration();
    }

    public static Toaster getToasterInstance() {
        // The null check is not synchronized; calls through the show and showInvalidate methods
        // reach it only on the main thread.
        if (showner == null) {
            showner = MToaster.newInstance();
        }
        return showner;
    }

    public static boolean isRunningInMainThread() {
        // A thread without a looper gets null here, so it also takes the posting path.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void reset() {
        // Drops the shared instance so the next getToasterInstance call builds a new one.
        showner = null;
    }

    public static void show(int message, int duration) {
        show(context.getString(message), duration);
    }

    @SuppressLint("ShowToast")
    public void makeNewToast() {
        // Must run before any other instance method, since each of them dereferences toast.
        toast = Toast.makeText(context, "",  Toast.LENGTH_SHORT);
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public void showMsg(CharSequence msg, int duration) {
        try {
            // Because the same Toast is reused, a new message replaces the text of one already on
            // screen.
            toast.setText(msg);
            toast.setDuration(duration);

            toast.show();
            // Also reports the shown toast to VdsAgent.
            VdsAgent.showToast(toast);
        } catch (Throwable e) {
            MDLog.printErrStackTrace("MOXIE", e);
        }

    }

    public static void show(CharSequence message, int duration) {
        if (isRunningInMainThread()) {
            doShow(message, duration);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_D;
            msg.obj = message;
            msg.arg1 = duration;
            handler.sendMessage(msg);
        }
    }

    public static void show(int message) {
        // Resolves the resource id through the stored context, so doEnable must have been called
        // first.
        show(context.getString(message), LENGTH_SHORT);
    }

    public static void show(CharSequence message) {
        show(message, LENGTH_SHORT);
    }

    /**
     * Restores the previous duration like doShow, but skips the empty-text check and the outer
     * catch, so a failure in getDuration reaches the caller.
     */
    public static void doShowInvalidate(CharSequence msg, int duration) {
        Toaster toaster = getToasterInstance();
        int old = toaster.getDuration();
        toaster.showMsg(msg, duration);
        toaster.setDuration(old);
    }
}
