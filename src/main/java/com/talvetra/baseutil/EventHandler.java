/*
 * Declares two error event codes and four postEventToHandler overloads, which take an event type
 * and optionally two integers and an object.
 */
package com.talvetra.baseutil;

public class EventHandler
{

    public static final int MEDIACODEC_ERROR = 0x1001;
    public static final int AUDIORECORDER_ERROR = 0x1000;
    public static void postEventToHandler(final int type)
    {

    }

    public static void postEventToHandler(final int type, final int arg1)
    {

    }

    public static void postEventToHandler(final int type, final int arg1, final int arg2)
    {

    }

    public static void postEventToHandler(final int type, final int arg1, final int arg2, final Object object)
    {

    }
}
