/*
 * The public methods that use the device are synchronized on this object, so opening, preview,
 * focus, flash and release never overlap. The preview callback runs on the camera's thread and
 * reads dataCallback without the lock. prepare always closes the current camera first, so
 * resetCamera and switchCamera are simply prepare again. stopPreview closes the device rather than
 * pausing it.
 */
package com.core.glcore.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.core.glcore.util.Log4Cam;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera device on android.hardware.Camera: opens the camera the client asks for with the
 * preview size nearest the config's target, previews into the client's texture and hands each
 * NV21 frame to the data callback. The chosen preview size goes into the core parameters.
 */
public class MCamera implements ICamera {

    private static final String TAG = "MCamera";

    /**
     * Receives the preview size actually set and supplies previewBufferCount for startPreview.
     */
    private final MRCoreParameters mrCoreParameters;
    private Camera camera;
    private int cameraId = -1;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private ICameraDataCallback dataCallback;
    private onCameraSetListener cameraSetListener;
    private Camera.ErrorCallback errorCallback;
    /**
     * Bytes in one NV21 preview frame; worked out in prepare and used to size the callback
     * buffers.
     */
    private int frameBufferSize;

    public MCamera(MRCoreParameters mrCoreParameters) {
        this.mrCoreParameters = mrCoreParameters;
    }

    @Override
    public synchronized boolean prepare(int cameraId, MRConfig config) {
        // Camera.open throws while the same camera is still held, so the previous device is closed
        // before opening.
        release();
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // A camera that can't be opened (in use, missing, no permission) throws a
            // RuntimeException; it is logged and prepare returns false.
            Log4Cam.e(TAG, CameraErrorMap.ErrorMap.get(CameraErrorMap.ERROR_KEY_OPEN_ERROR) + ": " + e.getMessage());
            camera = null;
        }
        if (camera == null) {
            return false;
        }
        this.cameraId = cameraId;
        Camera.getCameraInfo(cameraId, cameraInfo);
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Null only when the camera lists no sizes; its default preview size then stays.
            Camera.Size previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes(), config.getTargetVideoSize());
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            // Null when no range holds the fps or no fps is set; the device's default range then
            // stays.
            int[] fpsRange = chooseFpsRange(parameters.getSupportedPreviewFpsRange(), config.getVideoFPS());
            if (fpsRange != null) {
                parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            // Read back from the device rather than taken from previewSize, so the default size is
            // covered too.
            Camera.Size size = camera.getParameters().getPreviewSize();
            mrCoreParameters.previewVideoWidth = size.width;
            mrCoreParameters.previewVideoHeight = size.height;
            // NV21 is 12 bits per pixel, so a 1280x720 preview needs 1280 * 720 * 12 / 8 =
            // 1,382,400 bytes per buffer.
            frameBufferSize = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        } catch (RuntimeException e) {
            Log4Cam.e(TAG, CameraErrorMap.ErrorMap.get(CameraErrorMap.ERROR_KEY_OPEN_ERROR) + ": " + e.getMessage());
            // A camera that rejected the settings is closed, so a failed prepare never leaves a
            // device open.
            release();
            return false;
        }
        // Each prepare opens a new Camera, so callbacks set before the open are attached here.
        if (errorCallback != null) {
            camera.setErrorCallback(errorCallback);
        }
        if (cameraSetListener != null) {
            cameraSetListener.onCameraSet(camera);
        }
        return true;
    }

    /**
     * The supported size whose aspect ratio is nearest the target's (both taken landscape, as the
     * camera delivers), then the one nearest in area.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes, Size target) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        if (target == null || target.getWidth() <= 0 || target.getHeight() <= 0) {
            return sizes.get(0);
        }
        // The target and each size are compared as long side over short side, so 720x1280 and
        // 1280x720 are the same target.
        int targetLong = Math.max(target.getWidth(), target.getHeight());
        int targetShort = Math.min(target.getWidth(), target.getHeight());
        float targetRatio = (float) targetLong / targetShort;
        Camera.Size best = null;
        float bestRatioDiff = Float.MAX_VALUE;
        long bestAreaDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int sizeLong = Math.max(size.width, size.height);
            int sizeShort = Math.min(size.width, size.height);
            float ratioDiff = Math.abs((float) sizeLong / sizeShort - targetRatio);
            long areaDiff = Math.abs((long) sizeLong * sizeShort - (long) targetLong * targetShort);
            // Ratios within 0.01 count as equal, and then the smaller area difference wins. For a
            // 720x1280 target (ratio 1.778), the choice among 1920x1080, 1280x720 and 640x480 is
            // 1280x720: same ratio, area difference 0.
            if (ratioDiff < bestRatioDiff - 0.01f || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01f && areaDiff < bestAreaDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestAreaDiff = areaDiff;
            }
        }
        return best;
    }

    /**
     * The supported range that holds the frame rate, the narrowest first; null when none does.
     */
    private static int[] chooseFpsRange(List<int[]> ranges, int fps) {
        if (ranges == null || fps <= 0) {
            return null;
        }
        // Camera fps ranges are scaled by 1000, so 30 fps becomes 30000.
        int wanted = fps * 1000;
        int[] best = null;
        for (int[] range : ranges) {
            if (range[0] <= wanted && wanted <= range[1]) {
                // The narrowest range wins and ties keep the earlier one. For 30 fps, [15000,
                // 30000], [30000, 30000] and [7000, 60000] give [30000, 30000].
                if (best == null || range[1] - range[0] < best[1] - best[0]) {
                    best = range;
                }
            }
        }
        return best;
    }

    @Override
    public synchronized boolean startPreview(SurfaceTexture texture) {
        if (camera == null) {
            return false;
        }
        try {
            camera.setPreviewTexture(texture);
            // At least one buffer is queued even if previewBufferCount is 0 or negative. With
            // buffered callbacks, the camera drops a frame whenever no buffer is free.
            int bufferCount = Math.max(1, mrCoreParameters.previewBufferCount);
            for (int i = 0; i < bufferCount; i++) {
                camera.addCallbackBuffer(new byte[frameBufferSize]);
            }
            camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    // Read once into a local, so a concurrent setCameraDataCallback(null) can't
                    // clear it between the check and the call.
                    ICameraDataCallback callback = dataCallback;
                    if (callback != null && data != null) {
                        // The callback gets the buffer itself, which is queued again just below,
                        // so it must copy anything it keeps past onData.
                        callback.onData(data);
                    }
                    if (data != null) {
                        cam.addCallbackBuffer(data);
                    }
                }
            });
            camera.startPreview();
            return true;
        } catch (Exception e) {
            Log4Cam.e(TAG, CameraErrorMap.ErrorMap.get(CameraErrorMap.ERROR_KEY_START_PREVIEW) + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Stops the preview and closes the camera.
     */
    @Override
    public synchronized void stopPreview() {
        release();
    }

    private void release() {
        if (camera != null) {
            try {
                // The callback is cleared before stopping, so no frame reaches it once release has
                // begun. An exception from stopping is logged and the camera is still released.
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log4Cam.e(TAG, e.getMessage());
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public synchronized void resetCamera(int cameraId, MRConfig config) {
        // The result is dropped; a failed reset leaves no camera open.
        prepare(cameraId, config);
    }

    @Override
    public synchronized void switchCamera(int cameraId, MRConfig config) {
        // The old camera is already closed, so none is open after a failed switch.
        if (!prepare(cameraId, config)) {
            Log4Cam.e(TAG, CameraErrorMap.ErrorMap.get(CameraErrorMap.ERROR_KEY_SWITCH_CAMERA));
        }
    }

    /**
     * How far the camera image is turned from the screen's natural orientation, in degrees.
     */
    @Override
    public int getCameraRotation() {
        // Taken from the last successful prepare; 0 before any camera has opened, since a new
        // CameraInfo holds 0.
        return cameraInfo.orientation;
    }

    @Override
    public boolean isFront() {
        return cameraId >= 0 && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Focuses and meters on the area, given in the camera's -1000..1000 coordinates.
     */
    @Override
    public synchronized void focusOnRect(Rect rect, Camera.AutoFocusCallback callback) {
        if (camera == null || rect == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Area> areas = new ArrayList<>();
            // The rectangle is copied so later changes by the caller don't reach the camera; 1000
            // is the largest weight Camera.Area accepts.
            areas.add(new Camera.Area(new Rect(rect), 1000));
            // Areas are set only when the device supports at least one of each kind.
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(areas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(areas);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                // Where the device supports it, auto mode replaces the continuous video focus set
                // by prepare, so autoFocus focuses once on the area.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            camera.cancelAutoFocus();
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            Log4Cam.e(TAG, e.getMessage());
        }
    }

    @Override
    public synchronized void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // A mode the device doesn't list is ignored without a log, and so is a call with no
            // camera open.
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log4Cam.e(TAG, CameraErrorMap.ErrorMap.get(CameraErrorMap.ERROR_KEY_SET_FLASHMODE) + ": " + e.getMessage());
        }
    }

    private synchronized boolean supportsFlash(String mode) {
        if (camera == null) {
            return false;
        }
        try {
            List<String> modes = camera.getParameters().getSupportedFlashModes();
            return modes != null && modes.contains(mode);
        } catch (RuntimeException e) {
            Log4Cam.e(TAG, CameraErrorMap.ErrorMap.get(CameraErrorMap.ERROR_KEY_ISSUPPORT_FLASH) + ": " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean isSupportFlashAutoMode() {
        return supportsFlash(Camera.Parameters.FLASH_MODE_AUTO);
    }

    @Override
    public boolean isSupportFlashOnMode() {
        return supportsFlash(Camera.Parameters.FLASH_MODE_ON);
    }

    @Override
    public boolean isSupportFlashTorchMode() {
        return supportsFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public synchronized void takePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            // Only the JPEG callback is given, with no shutter or raw callback; with no camera
            // open the callback is never called.
            camera.takePicture(null, null, callback);
        }
    }

    @Override
    public void setCameraDataCallback(ICameraDataCallback callback) {
        // Can be swapped or cleared during a preview; while it is null, frames are dropped and
        // their buffers are queued again.
        dataCallback = callback;
    }

    @Override
    public void setOnCameraSetListener(onCameraSetListener listener) {
        cameraSetListener = listener;
    }

    @Override
    public synchronized void setOnCameraErrorCallback(Camera.ErrorCallback callback) {
        // Kept for later prepare calls and applied at once to a camera that is already open.
        errorCallback = callback;
        if (camera != null) {
            camera.setErrorCallback(callback);
        }
    }
}
