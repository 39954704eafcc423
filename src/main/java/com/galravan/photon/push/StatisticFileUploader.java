/*
 * Uploads one statistics file through PushApi.upload under the device session id and the app id,
 * and reports success as a boolean.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class StatisticFileUploader {
	
	public volatile String sessionId;
	
	public final boolean upload(File file) {
		// The session id is fetched on the first call and then reused; two threads calling for the
		// first time may both fetch it.
		if (sessionId == null) {
			sessionId = DeviceInfo.getSessionId();
		}

		MDLog.d("MoPush-STATISTIC", "upload %s", file.getAbsoluteFile());

		Map<String, String> parts = new HashMap<String, String>();
		// The map key is the file's name and the value is its absolute path.
		parts.put(file.getName(), file.getAbsolutePath());
		
		try {
			boolean success = PushApi.upload(sessionId, PhotonPushManager.APP_ID, parts);
			return success;
		} catch (Exception e) {
			// Upload exceptions count as failure, so callers only need to check the boolean.
			MDLog.printErrStackTrace("MoPush-STATISTIC", e);
			return false;
		}
		
	}
}
