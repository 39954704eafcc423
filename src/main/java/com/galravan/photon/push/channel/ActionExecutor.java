/*
 * Runs a named action with its bundle in the push service and returns the service's answer.
 */
package com.galravan.photon.push.channel;

import android.os.Bundle;

/**
 * Runs an action (watch, set_alias, send_probe_packet, ...) in the push service.
 */
public interface ActionExecutor {

    Bundle execute(Bundle extras, String action);
}
