package com.core.glcore.config;

public final class Size {
    public final int mWidth;
    public final int mHeight;

    /**
     * 构造函数
     *
     * @param width  宽度
     * @param height 高度
     */
    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * @param s 字符串
     */
    public static NumberFormatException invalidSize(String s) {
        // Always throws, so the declared return value is never produced; callers can write "throw
        // invalidSize(s)" so the compiler sees the path end.
        throw new NumberFormatException("Invalid Size: \"" + s + "\"");
    }

    /**
     * 判断size是否相等
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Size) {
            Size s = (Size)obj;
            return mWidth == s.mWidth && mHeight == s.mHeight;
        }
        return false;
    }

    /**
     * 获取高度
     *
     * @return 高度
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * 获取宽度
     *
     * @return 宽度
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Width is rotated by 16 bits and XORed with height, so for sizes below 65536 distinct pairs
     * give distinct hashes, e.g. 1280x720 gives (1280 << 16) ^ 720.
     */
    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return mHeight ^ ((mWidth << (Integer.SIZE / 2)) | (mWidth >>> (Integer.SIZE / 2)));
    }

    /**
     * get the string
     */
    @Override
    public String toString() {
        // Prints as width then height, e.g. "1280x720".
        return mWidth + "x" + mHeight;
    }

}
