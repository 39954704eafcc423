/*
 * A Toast wrapper that, whenever a toast is made, replaces the platform Toast's private handler
 * with a proxy. The proxy logs and swallows bad-token and illegal-state errors during display.
 * showMsg rebuilds the toast on API 28 and above and on OPPO devices, shows the text through a
 * custom layout, and lengthens short toasts that carry longer text. The toast field and base
 * creation come from Toaster.
 */
package com.tellavo.framework.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.device.AppStorage;
import app.util.CommonUtils;

import com.galravan.mdlog.MDLog;
import com.tellavo.framework.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.reflect.Field;

public class MToaster extends Toaster {

    /**
     * If either private field is missing or inaccessible, the error is printed and the toast keeps
     * its own handler. It must run after toast has been created.
     */
    private void hookTNHandler() {
        try {
            Field mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);

            Object mTN = mTNField.get(toast);
            Field mHandlerField = mTN.getClass().getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);

            mHandlerField.set(mTN, new HandlerProxy((Handler) mHandlerField.get(mTN)));

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    public static MToaster newInstance() {
        MToaster mZaoToaster = new MToaster();
        mZaoToaster.makeNewToast();
        return mZaoToaster;
    }

    @Override
    public void makeNewToast() {
        super.makeNewToast();
        hookTNHandler();
        toast.setGravity(Gravity.CENTER, -1, 0);
    }

    @Override
    public void showMsg(CharSequence msg, int duration) {

        String manufacturer = DeviceUtil.Companion.getManufacturer();
        if (manufacturer != null) {
            manufacturer = manufacturer.toUpperCase();
        }

        // Upper-casing lets any capitalisation of OPPO match, and a null manufacturer never
        // matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || TextUtils.equals(manufacturer, "OPPO")) {
            makeNewToast();
        }


        toast.setText(msg);

        LayoutInflater inflater = LayoutInflater.from(AppStorage.application);
        View toastView = inflater.inflate(R.layout.view_toast, null, false);
        TextView textView = toastView.findViewById(android.R.id.message);

        textView.setText(msg);
        toast.setView(toastView);

        // A message of more than nine characters sent with LENGTH_SHORT, for example a
        // 10-character one, is shown with LENGTH_LONG.
        if (msg != null && msg.length() > 9 && duration == Toast.LENGTH_SHORT) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(duration);
        }

        toast.show();
        VdsAgent.showToast(toast);
    }

    public static MToaster newInstance(int gravity, int xOffset, int yOffset) {
        MToaster mToaster = newInstance();
        mToaster.setGravity(gravity, xOffset, yOffset);
        return mToaster;
    }

    private static class HandlerProxy extends Handler {
        public Handler mHandler;

        public HandlerProxy(Handler handler) {
            this.mHandler = handler;
        }

        /**
         * Forwards to the original handler; exception types other than these two still propagate.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                mHandler.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                MDLog.e("MZaoToaster", CommonUtils.newBuilderString("bak token: ").append(e.getMessage()).toString(), null);
            } catch (IllegalStateException e) {
                MDLog.e("MZaoToaster", CommonUtils.newBuilderString("illegal state: ").append(e.getMessage()).toString(), null);
            }
        }
    }
}
