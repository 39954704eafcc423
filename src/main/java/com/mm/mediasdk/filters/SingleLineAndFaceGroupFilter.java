/*
 * Wraps a list of filters in a single-line group and fans face data out to its members. Both
 * setMMCVInfo and setFaceParameters pass their argument to every member implementing the matching
 * interface. Because the class itself implements both interfaces, a parent such as the record
 * group's setMMCVInfo can treat it as one face-aware filter.
 */
package com.mm.mediasdk.filters;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface;
import com.talvetra.doki.media.entity.FaceParameter;

import java.util.Collection;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

public class SingleLineAndFaceGroupFilter extends SingleLineGroupFilterPlus implements FaceDetectInterface, MultipleFaceParameterInterface {
    public SingleLineAndFaceGroupFilter(List<BasicFilter> filters) {
        super(filters);
    }

    @Override
    public void setMMCVInfo(MMCVInfo cvInfo) {
        // getFilters may return null, in which case nothing is forwarded. A member that is itself
        // such a group passes the data further down.
        List<BasicFilter> array = getFilters();
        if (array != null) {
            for (BasicFilter filter : array) {
                if (filter instanceof FaceDetectInterface) {
                    ((FaceDetectInterface) filter).setMMCVInfo(cvInfo);
                }
            }
        }
    }

    @Override
    public void setFaceParameters(Collection<FaceParameter> faceParameters) {
        // The same collection object is shared by every receiving member.
        List<BasicFilter> array = getFilters();
        if (array != null) {
            for (BasicFilter filter : array) {
                if (filter instanceof MultipleFaceParameterInterface) {
                    ((MultipleFaceParameterInterface) filter).setFaceParameters(faceParameters);
                }
            }
        }
    }
}
