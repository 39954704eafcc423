/*
 * Passes each frame's face-detection result on to those filters of the group that accept it.
 */
package com.dorviria.mcamera.mask;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import java.util.LinkedHashSet;
import java.util.Set;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * A group of filters that takes each frame's face detection and hands it to every filter of the
 * group that works on faces.
 */
public class FaceDetectGroupFilter extends GroupFilter implements FaceDetectInterface {

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        // A LinkedHashSet keeps the order initial, inner, terminal but drops duplicates, so a
        // filter that is both initial and terminal gets the data only once.
        Set<GLTextureOutputRenderer> members = new LinkedHashSet<>();
        members.addAll(getInitialFilters());
        members.addAll(filters);
        members.addAll(getTerminalFilters());
        for (GLTextureOutputRenderer filter : members) {
            // Member groups that implement the interface pass the data further down their own
            // filters.
            if (filter instanceof FaceDetectInterface) {
                ((FaceDetectInterface) filter).setMMCVInfo(mmcvInfo);
            }
        }
    }
}
