package com.galravan.photon.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.galravan.photon.push.service.DisabledPushReceiver;
import com.galravan.photon.push.thirdparty.huawei.HWPushEngine;
import com.galravan.photon.push.thirdparty.huawei.HuaweiPushReceiver;
import com.galravan.photon.push.util.AppInfo;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A notification pushed through a vendor push (Huawei pass-through) is shown by the notification code. */
@RunWith(RobolectricTestRunner.class)
public class PassThroughNotifyTest {

    @Test
    public void passThroughNotifyIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.context = app;
        PhotonPushManager.APP_ID = "test";
        PhotonPushManager.iconProvider = new DisabledPushReceiver();
        HWPushEngine.iPushBridge = new ThirdPushCallback(PhotonPushManager.getInstance(), PhotonPushManager.iconProvider);

        JSONObject notify = new JSONObject().put("id", "n1").put("type", "comment").put("title", "New comment")
                .put("desc", "Someone replied").put("toPkg", app.getPackageName()).put("actionType", 1);
        JSONObject message = new JSONObject().put("id", "m1").put("type", PushDispatcher.TYPE_NOTIFY)
                .put("text", notify.toString());
        new HuaweiPushReceiver().onPushMsg(app, message.toString().getBytes(StandardCharsets.UTF_8), new Bundle());

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        long end = System.currentTimeMillis() + 10000;
        while (notifications.size() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New comment", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
