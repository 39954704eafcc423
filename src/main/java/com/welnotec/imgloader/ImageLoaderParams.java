/*
 * Load options that, unlike most parameter holders here, do not extend BaseParams; both integers
 * start at zero until set.
 */
package com.welnotec.imgloader;

/**
 * Image loading options: output pixel format and longest side.
 */
public class ImageLoaderParams {
    public int dst_format_;
    public int max_length_;
}
