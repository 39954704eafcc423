/*
 * Dispatches render-thread messages by their what code to a single OnImageRenderListener, one
 * interface method per code, passing the message on so its payload stays in obj. Every case checks
 * for a listener first, so messages handled before setImageRenderListener, or after it is set to
 * null, are dropped, and so are codes with no case. Because a Handler runs on the looper it is
 * built with, all callbacks run one at a time on that thread. commandSet lists the codes
 * clearAllMessage purges, while clearRenderMessage purges only frame requests.
 */
package com.talvetra.moment.renderline.baserenderline;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RequiresApi;

public class ImageRenderHandler extends Handler {

    /**
     * Message codes; all 23 values are distinct and the numbering has gaps, so a new code must
     * avoid every listed value, not just the highest, and needs both a switch case and an entry in
     * commandSet.
     */
    public static final int MSG_START_RENDER = 8;
    public static final int MSG_ADD_TARGET = 1;
    public static final int MSG_REMOVE_TARGET = 2;
    public static final int MSG_RENDER_TARGET = 4;
    public static final int MSG_PROCESS_COMMON = 5;
    public static final int MSG_UPDATE_FACE_INFO = 6;
    public static final int MSG_CLEAR_ALL_TARGET = 16;
    public static final int MSG_UPDATE_SCR_RENDER_SIZE = 19;
    public static final int MSG_INIT_RENDER = 21;
    public static final int MSG_UPDATE_FILTER = 22;
    public static final int MSG_POP_MMCVINFO = 23;
    public static final int MSG_INIT_DUMY = 24;
    public static final int MSG_UPDATE_TARGET_ENDPOINT_FILTER = 25;
    public static final int MSG_ADD_FILTER_DESTORY = 31;
    public static final int MSG_PAUSE_RENDER = 28;
    public static final int MSG_RESUME_RENDER = 29;
    public static final int MSG_RELEASE_ALL = 7;
    public static final int MSG_CREATE_RENDER = 17;
    public static final int MSG_UPDATE_IMG_RENDER_SIZE = 18;
    public static final int MSG_START_PREVIEW = 32;
    public static final int MSG_START_RECORDER = 26;
    public static final int MSG_STOP_RECORDER = 27;
    public static final int MSG_STOP_RENDER = 9;


    /**
     * Mirrors the constants: all 23 codes appear here, so clearAllMessage empties every known
     * message type, and a code left out would survive it.
     */
    public int commandSet[] = {MSG_ADD_TARGET, MSG_REMOVE_TARGET, MSG_RENDER_TARGET, MSG_PROCESS_COMMON, MSG_UPDATE_FACE_INFO, MSG_RELEASE_ALL,
            MSG_START_RENDER, MSG_STOP_RENDER, MSG_CLEAR_ALL_TARGET, MSG_CREATE_RENDER, MSG_UPDATE_IMG_RENDER_SIZE, MSG_UPDATE_SCR_RENDER_SIZE,
            MSG_INIT_RENDER, MSG_UPDATE_FILTER, MSG_POP_MMCVINFO, MSG_INIT_DUMY, MSG_UPDATE_TARGET_ENDPOINT_FILTER , MSG_START_RECORDER ,
            MSG_STOP_RECORDER , MSG_PAUSE_RENDER ,MSG_RESUME_RENDER , MSG_ADD_FILTER_DESTORY , MSG_START_PREVIEW
    };


    /**
     * Every message is handled on this looper's thread; BasicRenderThread passes the looper of its
     * own HandlerThread.
     */
    public ImageRenderHandler(Looper _looper) {
        super(_looper);
    }

    /**
     * Callbacks named after the codes; the ones taking a Message receive it unchanged, while
     * onClearAllTarget, onResume, onPause, onStartRecorder and onStopRecorder get no payload.
     */
    public interface OnImageRenderListener {

        void onCreateRender(Message _msg);

        void onInitRender(Message _msg);

        void onRelease(Message _msg);

        void onStartRender(Message _msg);

        void onStopRender(Message _msg);

        void onAddTarget(Message _msg);

        void onRemoveTarget(Message _msg);

        void onClearAllTarget();

        void onUpdateImageSize(Message _msg);

        void onUpdateScreenSize(Message _msg);

        void onProcessPrivateCommand(Message _msg);

        void onPushInfo(Message _msg);

        void onPopInfo(Message _msg);

        void onUpdateFilter(Message _msg);

        void onAddFilterToDestory(Message _msg);

        void onInitDumy(Message _msg);

        void onUpdateEndFilter(Message _msg);

        void onResume();

        void onPause();

        void onStartRecorder();

        void onStopRecorder();

        void onStartPreview(Message _msg);

        void onRenderTarget(Message _msg);
    }

    /**
     * Single listener: setting a new one replaces the old, and null turns off all dispatch.
     */
    public OnImageRenderListener imageRenderListener;

    public void setImageRenderListener(OnImageRenderListener _listener) {
        this.imageRenderListener = _listener;
    }

    /**
     * Matches the API level annotation on the release path in BasicRenderThread, which this switch
     * reaches through onRelease.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void handleMessage(Message msg) {
        // Example: a message with what 24, MSG_INIT_DUMY, reaches onInitDumy, while what 3, which
        // no constant uses, falls to default and is ignored.
        switch (msg.what) {
            case MSG_ADD_TARGET: {
                if (imageRenderListener != null) {
                    imageRenderListener.onAddTarget(msg);
                }
                break;
            }
            case MSG_REMOVE_TARGET: {
                if (imageRenderListener != null) {
                    imageRenderListener.onRemoveTarget(msg);
                }
                break;
            }
            case MSG_CLEAR_ALL_TARGET: {
                if (imageRenderListener != null) {
                    imageRenderListener.onClearAllTarget();
                }
                break;
            }
            // The outer message goes to onProcessPrivateCommand; the caller's own command travels
            // inside its obj.
            case MSG_PROCESS_COMMON: {
                if (imageRenderListener != null) {
                    imageRenderListener.onProcessPrivateCommand(msg);
                }
                break;
            }
            case MSG_RENDER_TARGET: {
                if (imageRenderListener != null) {
                    imageRenderListener.onRenderTarget(msg);
                }
                break;
            }
            case MSG_RELEASE_ALL: {
                if (imageRenderListener != null) {
                    imageRenderListener.onRelease(msg);
                }
                break;
            }
            case MSG_START_RENDER: {
                if (imageRenderListener != null) {
                    imageRenderListener.onStartRender(msg);
                }
                break;
            }
            case MSG_STOP_RENDER: {
                if (imageRenderListener != null) {
                    imageRenderListener.onStopRender(msg);
                }
                break;
            }
            case MSG_CREATE_RENDER: {
                if (imageRenderListener != null) {
                    imageRenderListener.onCreateRender(msg);
                }
                break;
            }
            case MSG_UPDATE_IMG_RENDER_SIZE: {
                if (imageRenderListener != null) {
                    imageRenderListener.onUpdateImageSize(msg);
                }
                break;
            }
            case MSG_UPDATE_SCR_RENDER_SIZE: {
                if (imageRenderListener != null) {
                    imageRenderListener.onUpdateScreenSize(msg);
                }
                break;
            }
            case MSG_INIT_RENDER: {
                if (imageRenderListener != null) {
                    imageRenderListener.onInitRender(msg);
                }
                break;
            }

            // Callback names differ from the codes here: MSG_UPDATE_FACE_INFO maps to onPushInfo
            // and MSG_POP_MMCVINFO to onPopInfo.
            case MSG_UPDATE_FACE_INFO: {
                if (imageRenderListener != null) {
                    imageRenderListener.onPushInfo(msg);
                }
                break;
            }
            case MSG_POP_MMCVINFO: {
                if (imageRenderListener != null) {
                    imageRenderListener.onPopInfo(msg);
                }
                break;
            }
            case MSG_UPDATE_FILTER: {
                if (imageRenderListener != null) {
                    imageRenderListener.onUpdateFilter(msg);
                }
                break;
            }
            case MSG_ADD_FILTER_DESTORY: {
                if (imageRenderListener != null) {
                    imageRenderListener.onAddFilterToDestory(msg);
                }
                break;
            }
            case MSG_INIT_DUMY: {
                if (imageRenderListener != null) {
                    imageRenderListener.onInitDumy(msg);
                }
                break;
            }
            case MSG_UPDATE_TARGET_ENDPOINT_FILTER: {
                if (imageRenderListener != null) {
                    imageRenderListener.onUpdateEndFilter(msg);
                }
                break;
            }
            // The recorder, pause and resume callbacks take no Message, so any obj attached to
            // these codes is not delivered.
            case MSG_START_RECORDER: {
                if (imageRenderListener != null) {
                    imageRenderListener.onStartRecorder();
                }
                break;
            }
            case MSG_STOP_RECORDER: {
                if (imageRenderListener != null) {
                    imageRenderListener.onStopRecorder();
                }
                break;
            }
            case MSG_PAUSE_RENDER: {
                if (imageRenderListener != null) {
                    imageRenderListener.onPause();
                }
                break;
            }
            case MSG_RESUME_RENDER: {
                if (imageRenderListener != null) {
                    imageRenderListener.onResume();
                }
                break;
            }
            case MSG_START_PREVIEW: {
                if (imageRenderListener != null) {
                    imageRenderListener.onStartPreview(msg);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Removes pending messages for each code in commandSet; messages with other codes, and the one
     * being handled now, are untouched.
     */
    public void clearAllMessage() {
        for (int cmd : commandSet) {
            this.removeMessages(cmd);
        }
    }

    /**
     * Only pending MSG_RENDER_TARGET requests are removed; every other command stays queued.
     */
    public void clearRenderMessage() {
        this.removeMessages(MSG_RENDER_TARGET);
    }
}
