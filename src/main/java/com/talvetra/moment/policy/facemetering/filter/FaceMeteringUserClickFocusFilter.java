/*
 * Skips every frame while the flag is set after a user tap, so the face policy does not override a
 * manual focus; the flag stays set until setUserClickFocus(false).
 */
package com.talvetra.moment.policy.facemetering.filter;

import com.core.glcore.cv.MMCVInfo;

/**
 * 用户点击后,测光过滤器
 */

public class FaceMeteringUserClickFocusFilter implements IFaceMeteringAndFocusFilter {

    public boolean mUserClickFocus = false;

    @Override
    public boolean checkNeedFilter(MMCVInfo cvInfo) {
        return mUserClickFocus;
    }

    public void setUserClickFocus(boolean isUserClickFocus) {
        this.mUserClickFocus = isUserClickFocus;
    }

}
