/*
 * Lets an owner hand a renderer its screen and environment EGL wrappers.
 */
package com.talvetra.moment.gpufilter;

import com.core.glcore.gl.EGL14Wrapper;

/** 获取渲染上下文 */
public interface RenderContexInterface {
    public void updateRenderContex(EGL14Wrapper screenWrapper, EGL14Wrapper envEgl14Wrapper);
}
