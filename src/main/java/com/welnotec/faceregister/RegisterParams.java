package com.welnotec.faceregister;

import com.welnotec.BaseParams;

/**
 * Face registration input; the native side reads the inherited base parameters.
 */
public class RegisterParams extends BaseParams {

}
