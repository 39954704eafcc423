package com.welnotec.arpet;

/**
 * Pet AR result, filled by the native side.
 */
public class ArpetInfo {

}
