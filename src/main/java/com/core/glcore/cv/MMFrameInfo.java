/*
 * Wraps an MMFrame whose buffer, stride, format, length and size are filled in through setters,
 * plus an optional ImageFrame. When the ImageFrame is set, its bytes take priority in getDataPtr,
 * but width and height are still read from the MMFrame.
 */
package com.core.glcore.cv;

import com.core.glcore.util.ImageFrame;
import com.welnotec.MMFrame;

public class MMFrameInfo {
    public ImageFrame pngImage = null;
    public MMFrame frame;

    public MMFrameInfo() {
        frame = new MMFrame();
    }

    public void setDataPtr(byte[] data_ptr_) {
        frame.data_ptr_ = data_ptr_;
    }

    public void setStep_(int step_) {
        frame.step_ = step_;
    }

    public void setFormat(int format_) {
        frame.format_ = format_;
    }

    public void setDataLen(int data_len_) {
        frame.data_len_ = data_len_;
    }

    public void setHeight(int height_) {
        frame.height_ = height_;
    }

    public void setWidth(int width_) {
        frame.width_ = width_;
    }

    /**
     * Replaces the wrapped frame, so values set earlier through the setters stay with the old
     * frame.
     */
    public void setFrame(MMFrame frame) {
        this.frame = frame;
    }

    public MMFrame getFrame() {
        return frame;
    }

    public byte[] getDataPtr() {
        if (null != pngImage) {
            return pngImage.getImageByteData();
        } else {
            return frame.data_ptr_;
        }
    }

    public int getWidth() {
        return frame.width_;
    }

    public int getHeight() {
        return frame.height_;
    }

    public void setPngImage(final ImageFrame frame) {
        this.pngImage = frame;
    }

    /**
     * Unlike getDataPtr, this returns null rather than the frame buffer when no ImageFrame is set.
     */
    public byte[] getPngByteArrayBuffer() {
        if (null != pngImage) {
            return pngImage.getImageByteData();
        } else {
            return null;
        }
    }

    public ImageFrame getPngImage() {
        return pngImage;
    }
}
