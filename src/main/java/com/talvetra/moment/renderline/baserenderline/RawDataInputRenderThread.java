/*
 * Base render thread that takes raw input data and forwards rotation, flip and AR updates to its
 * render loop as messages. The public setters post message codes, and handleProcessCommonCommand
 * later dispatches them to handler hooks. Rotation and flip hooks default to doing nothing, while
 * AR handling must be supplied by a subclass. Init and resize work reach the ImageRender only when
 * the imageRender field has been set.
 */
package com.talvetra.moment.renderline.baserenderline;

import android.os.Message;

import com.core.glcore.config.Size;
import com.google.ar.core.Session;
import com.talvetra.moment.render.ImageRender;

public abstract class RawDataInputRenderThread extends TargetRenderThread {

    /**
     * These codes are posted by the setters below and handled in handleProcessCommonCommand, which
     * ignores any other code.
     */
    public static final int MSG_UPDATE_FLIP = 6;
    public static final int MSG_UPDATE_ROTATION = 7;
    public static final int MSG_UPDATE_ARINFO = 8;

    public ImageRender imageRender;

    public RawDataInputRenderThread(String name) {
        super(name);
        postCreateRender(null);
    }

    @Override
    public void handleInitRender() {
        // If imageRender is still null at init time, the render line is not initialised and
        // updateImageRender is skipped.
        if (imageRender != null) {
            imageRender.initRenderLine();
            updateImageRender(imageRender);
        }
    }

    @Override
    public void handleProcessCommonCommand(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_ROTATION:
                handleUpdateRotation(msg.arg1);
                break;
            case MSG_UPDATE_FLIP:
                // Flip travels as an int argument, so only 1 becomes true and any other value
                // becomes false.
                handleUpdateFlip(msg.arg1 == 1);
                break;
            case MSG_UPDATE_ARINFO:
                handleUpdateARinfo();
                break;
        }
    }

    @Override
    public void handleUpdateImageRenderSize(Size size) {
        // The base size handling runs first, and then the same size goes to imageRender as frame
        // info.
        super.handleUpdateImageRenderSize(size);
        if (imageRender != null) {
            imageRender.setFrameInfo(size);
        }
    }

    public void updateARinfo(Session mSession, int width) {//Ar info synchronization
        // Only the message code is posted, and neither the session nor the width reaches
        // handleUpdateARinfo.
        sendCommond(MSG_UPDATE_ARINFO);
    }

    public void updateRawData(byte[] srcData, int length) {

    }

    public void sendRenderCommand() {
        sendNewRenderCommond();
    }

    @Override
    public void setRotation(int o) {
        sendCommondAtOnce(MSG_UPDATE_ROTATION, o);
    }

    @Override
    public void setFlip(boolean enable) {
        // A message carries ints, not booleans, so true is encoded as 1 and false as 0 to match
        // the handler's decoding.
        sendCommondAtOnce(MSG_UPDATE_FLIP, enable ? 1 : 0);
    }

    public void handleUpdateRotation(int o) {

    }

    public void handleUpdateFlip(boolean enable) {

    }

    public abstract void handleUpdateARinfo();
}
