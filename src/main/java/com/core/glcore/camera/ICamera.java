/*
 * Declares an open, preview and close cycle: prepare opens and configures a camera by id, and
 * startPreview then streams into a SurfaceTexture. The focus, flash and picture calls act on
 * whichever camera is open.
 */
package com.core.glcore.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.core.glcore.config.MRConfig;

/**
 * The camera device as the video clients drive it: prepare, preview into a texture, switch,
 * focus, flash, and deliver each preview frame to a data callback.
 */
public interface ICamera {

    /**
     * Receives each preview frame (NV21) the camera delivers.
     */
    interface ICameraDataCallback {
        void onData(byte[] data);
    }

    /**
     * Told when a camera device has been opened and set up.
     */
    interface onCameraSetListener {
        void onCameraSet(Camera camera);
    }

    /**
     * Told when the camera fails, with an error code and a message.
     */
    interface onCameraErrorListener {
        void onFail(int code, String msg);
    }

    /**
     * Returns whether the camera could be opened and configured; starting a preview needs a
     * successful prepare first.
     */
    boolean prepare(int cameraId, MRConfig config);

    boolean startPreview(SurfaceTexture texture);

    void stopPreview();

    void resetCamera(int cameraId, MRConfig config);

    void switchCamera(int cameraId, MRConfig config);

    /**
     * Degrees, as Camera.CameraInfo.orientation gives them: 0, 90, 180 or 270.
     */
    int getCameraRotation();

    boolean isFront();

    void focusOnRect(Rect rect, Camera.AutoFocusCallback callback);

    void setFlashMode(String mode);

    boolean isSupportFlashAutoMode();

    boolean isSupportFlashOnMode();

    boolean isSupportFlashTorchMode();

    void takePicture(Camera.PictureCallback callback);

    void setCameraDataCallback(ICameraDataCallback callback);

    void setOnCameraSetListener(onCameraSetListener listener);

    void setOnCameraErrorCallback(Camera.ErrorCallback callback);
}
