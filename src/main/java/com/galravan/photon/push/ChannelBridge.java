/*
 * A static holder of the app context, app id and key, and the connection callback, with entry
 * points that start channel binding and watching.
 */
package com.galravan.photon.push;

import android.content.Context;

import com.galravan.photon.push.channel.ChannelCallback;
import com.galravan.photon.push.util.TaskExecutor;

/**
 * The app's channel to the push service: who it is for and its connection.
 */
public final class ChannelBridge {

    public static Context context;
    public static String appId;
    public static String appKey;
    public static final ChannelCallback connection = new ChannelCallback();

    private static volatile boolean watched;

    /** Uses the channel the service has, or restores or binds one. */
    public static void createChannel() {
        // run() is called directly, so binding happens on the calling thread before this returns.
        new ChannelBindTask().run();
    }

    /** The channel works: has the service watch it, once. */
    public static void notifyChannelReady() {
        // watched changes only through setWatched; until it is set true, every call schedules
        // another watch task.
        if (!watched) {
            TaskExecutor.execute(new ChannelWatchTask());
        }
    }

    public static void setWatched(boolean value) {
        watched = value;
    }
}
