package com.welnotec.arpet;

import com.welnotec.BaseParams;

/**
 * Pet AR input; the native side reads the inherited base parameters.
 */
public class ArpetParams extends BaseParams {

}
