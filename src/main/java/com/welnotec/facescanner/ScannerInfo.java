package com.welnotec.facescanner;

/**
 * Face scanner result, filled by the native side.
 */
public class ScannerInfo {

}
