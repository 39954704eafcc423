/*
 * Renders a still bitmap through the image pipeline, using an ImageBitmapInput as the starting
 * filter. The frame size can be set before or after onInitFilters, because whichever runs second
 * applies it to the input.
 */
package com.talvetra.moment.render;

import android.graphics.Bitmap;

import com.core.glcore.config.Size;
import com.galravan.mdlog.MDLog;

import project.android.imageprocessing.input.ImageBitmapInput;

public class BitmapInputRender extends ImageRender{

    public Size imageInfo;
    public ImageBitmapInput nv21PreviewInput;


    @Override
    public void onInitFilters() {
        if (nv21PreviewInput == null) {
            nv21PreviewInput = new ImageBitmapInput();
        }
        // Applies a size stored by an earlier setFrameInfo call and does nothing if no size was
        // given.
        updateRenderRotateInfo();
        setStartedFilter(nv21PreviewInput);
    }

    /**
     * 设置画面的尺寸信息
     *
     * @param imageInfo 图像尺寸信息
     */
    @Override
    public void setFrameInfo(Size imageInfo) {
        this.imageInfo = imageInfo;

        if (nv21PreviewInput != null) {
            nv21PreviewInput.setRenderSize(this.imageInfo.getWidth(), this.imageInfo.getHeight());
        }
    }

    private void updateRenderRotateInfo() {
        if(nv21PreviewInput == null) return;
        if (imageInfo != null) {
            nv21PreviewInput.setRenderSize(imageInfo.getWidth(), imageInfo.getHeight());
        }
    }

    /**
     * 更新输入的图片
     * @param bitmap 图片bitmap
     */
    public void updateImage(Bitmap bitmap) {
        // Ignored until onInitFilters has created the input, and also ignored for a null bitmap.
        if (null == nv21PreviewInput || bitmap == null){
            return;
        }
        MDLog.i("MMEdiaSDK","bitmap inputrender update bitmap", null);
        nv21PreviewInput.setImage(bitmap);
    }


}
