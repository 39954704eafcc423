package com.talvetra.moment.policy.facemetering.filter;

import com.core.glcore.cv.MMCVInfo;

/**
 * 策略过滤器接口 主要用来过滤不符合策略的命令
 */

public interface IFaceMeteringAndFocusFilter {
    // true  符合过滤条件   false 不符合
    boolean checkNeedFilter(MMCVInfo cvInfo);
}
