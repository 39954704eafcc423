/*
 * Declares callbacks for detector creation, which report a result or error text, and for model
 * preparation, which reports a success flag per integer key.
 */
package com.talvetra.cvcenter.interfaces;

import java.util.Map;

public interface DetectorListener {

    interface OnDetectorCreatedListener {

        void onCreated(int type, Object object);

        void onFailed(String error);
    }

    interface OnDetectorPreparedListener {

        void onPrepared(Map<Integer, Boolean> model4Success);
    }

}
