/*
 * Holds four distinct integer error codes, numbered 1 to 4, with no logic.
 */
package com.talvetra.moment.renderline.baserenderline;

public class MediaErrorType {

    public static final int ADD_TARGET_ERR = 1;
    public static final int INIT_AUDIO_PLAYER_ERROR = 2;
    public static final int CREATE_AUDIOENCODER_ERROR = 4;
    public static final int CREATE_VIDEOENCODER_ERROR = 3;

}
