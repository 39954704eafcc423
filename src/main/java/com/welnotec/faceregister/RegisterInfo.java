package com.welnotec.faceregister;

/**
 * Face registration result, filled by the native side.
 */
public class RegisterInfo {

}
