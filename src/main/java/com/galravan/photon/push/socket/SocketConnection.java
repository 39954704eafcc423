package com.galravan.photon.push.socket;

import com.galravan.mdlog.MDLog;

public final class SocketConnection {

	public String token;
	public SocketReaderThread reader;

	/**
	 * Stops any running reader thread, waits for it to finish, then starts a new one.
	 */
	public void connect(String token) {

		// Joining ensures two readers never run at once. If the join is interrupted, a new reader
		// is still started.
		if (this.reader != null) {
			this.reader.shutdown();

			try {
				this.reader.join();
			} catch (InterruptedException e) {
				MDLog.printErrStackTrace("MoPush-Channel", e);
			}
		}

		this.token = token;
		this.reader = new SocketReaderThread(this, "Push:LocalSocket");
		this.reader.start();
	}

	public void stop() {
		// Does not wait for the reader to exit. Clearing the field makes the next connect skip its
		// shutdown.
		if (this.reader != null) {
			this.reader.shutdown();
			this.reader = null;
		}
	}

	public static String getToken(SocketConnection conn) {
		return conn.token;
	}
}
