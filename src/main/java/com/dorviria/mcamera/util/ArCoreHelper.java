/*
 * Keeps the latest ARCore frame and session in one shared instance, so hit testing and plane
 * queries run against whatever the caller stored last. Callers get it through getInstance and
 * store a frame and session with setArCoreInfo or the setters before querying. Both query methods
 * return early while either is null. Hit testing writes into reusable fields, so its result holds
 * only until the next call.
 */
package com.dorviria.mcamera.util;

import com.google.ar.core.Anchor;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Session;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.NotTrackingException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ArCoreHelper {
    public Frame mFrame;
    public Session mSession;
    /**
     * Cleared on every hit test and keyed by the hit plane's hashCode widened to double.
     */
    public Map<Double, float[]> mPoseList = new HashMap<>();
    /**
     * Sixteen floats of column-major pose matrix, then one plane type code at index 16.
     */
    public float[] mAnchorMatrix = new float[17];
    public boolean isUseARCore = false;

    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * object to other threads.
     */
    public static volatile ArCoreHelper instance;

    public static ArCoreHelper getInstance() {
        if (instance == null) {
            synchronized (ArCoreHelper.class) {
                if (instance == null) {
                    instance = new ArCoreHelper();
                }
            }
        }
        return instance;
    }

    public void setArCoreInfo(Frame mFrame, Session mSession) {
        this.mSession = mSession;
        this.mFrame = mFrame;
    }

    public Frame getFrame() {
        return mFrame;
    }

    public void setFrame(Frame mFrame) {
        this.mFrame = mFrame;
    }

    public Session getSession() {
        return mSession;
    }

    public void setSession(Session mSession) {
        this.mSession = mSession;
    }

    public void setUseARCore(boolean useARCore) {
        isUseARCore = useARCore;
    }

    public boolean isUseARCore() {
        return isUseARCore;
    }

    /**
     * Returns null without a frame or session. Returns an empty map when the camera is not
     * tracking or no hit lands on a plane. Otherwise it returns one entry for the first plane hit
     * in the order ARCore reports hits. The entry's value is the shared mAnchorMatrix array
     * itself, so a later call overwrites it.
     */
    public Map<Double, float[]> getHitResultPose(float centerX, float centerY) {
        if (null == mFrame || null == mSession) {
            return null;
        }
        mPoseList.clear();

        if (mFrame.getCamera().getTrackingState() == TrackingState.TRACKING) {
            for (HitResult hit : mFrame.hitTest(centerX, centerY)) {
                Trackable trackable = hit.getTrackable();
                if (trackable instanceof Plane) {
                    try {
                        // A temporary anchor supplies the hit pose and is detached at once so
                        // ARCore stops tracking it.
                        Anchor anchor = hit.createAnchor();
                        anchor.getPose().toMatrix(mAnchorMatrix, 0);
                        anchor.detach();
                        // Type codes are 0 for upward-facing, 1 for downward-facing and 2 for
                        // vertical; for any other type index 16 keeps its previous value.
                        if (((Plane) hit.getTrackable()).getType() == Plane.Type.HORIZONTAL_UPWARD_FACING) {
                            mAnchorMatrix[16] = 0;
                        } else if (((Plane) hit.getTrackable()).getType() == Plane.Type.HORIZONTAL_DOWNWARD_FACING) {
                            mAnchorMatrix[16] = 1;
                        } else if (((Plane) hit.getTrackable()).getType() == Plane.Type.VERTICAL) {
                            mAnchorMatrix[16] = 2;
                        }
                    } catch (NotTrackingException e) {
                    }
                    mPoseList.put((double) ((Plane) hit.getTrackable()).hashCode(), mAnchorMatrix);
                    return mPoseList;
                }
            }
        }
        return mPoseList;
    }

    /**
     * Packs each plane into 24 floats starting at 24 times its loop index in plane_datas, with its
     * hashCode at the same index in plane_ids; the third plane, for example, fills elements 48 to
     * 71.
     */
    public void getPlaneTrackInfo() {
        if (mFrame == null || mSession == null) {
            return;
        }

        Collection<Plane> planes = mSession.getAllTrackables(Plane.class);

        float[] plane_datas = new float[planes.size() * 24];
        double[] plane_ids = new double[planes.size()];
        // State and type keep the previous plane's value when no case matches
        float state = -1;
        float type = -1;
        int i = 0;
        for (Plane plane : planes) {
            float[] center = new float[3];
            float[] pmatrix = new float[24];
            plane.getCenterPose().toMatrix(pmatrix, 0);
            if (pmatrix.length != 0) {
                // Elements 12 to 14 of a column-major matrix are the translation, which is the
                // plane centre.
                center[0] = pmatrix[12];
                center[1] = pmatrix[13];
                center[2] = pmatrix[14];
            }
            if (plane.getTrackingState() == TrackingState.TRACKING) {
                // State codes are 0 for tracking, 1 for paused and 2 for stopped.
                state = 0;
            } else if (plane.getTrackingState() == TrackingState.PAUSED) {
                state = 1;
            } else if (plane.getTrackingState() == TrackingState.STOPPED) {
                state = 2;
            }
            pmatrix[16] = state;
            if (plane.getType() == Plane.Type.HORIZONTAL_UPWARD_FACING) {
                type = 0;
            } else if (plane.getType() == Plane.Type.HORIZONTAL_DOWNWARD_FACING) {
                type = 1;
            } else if (plane.getType() == Plane.Type.VERTICAL) {
                type = 2;
            }
            pmatrix[17] = type;
            pmatrix[18] = center[0];
            pmatrix[19] = center[1];
            pmatrix[20] = center[2];
            pmatrix[21] = plane.getExtentX();
            // From index 16 the layout is state, type, centre x, y and z, extent X, a zero, and
            // extent Z.
            pmatrix[22] = 0.0f;
            pmatrix[23] = plane.getExtentZ();
            plane_ids[i] = plane.hashCode();


            for (int j = 0; j < pmatrix.length; j++) {
                plane_datas[pmatrix.length * i + j] = pmatrix[j];
            }
            i++;
        }
    }

    public void registerARCoreListener() {
    }

    public void unRegisterARCoreListener() {
    }

    /**
     * Reads through the singleton rather than this object and needs a frame stored first; the
     * projection uses near and far planes of 0.1 and 100.
     */
    public void updateCameraMatrix() {
        float[] mProjMatrix = new float[4 * 4];
        ArCoreHelper.getInstance().getFrame().getCamera().getProjectionMatrix(mProjMatrix, 0, 0.1f, 100.0f);
        float[] mViewMatrix = new float[4 * 4];
        ArCoreHelper.getInstance().getFrame().getCamera().getViewMatrix(mViewMatrix, 0);
    }
}
