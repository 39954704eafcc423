/*
 * Creates an EGL context that shares with a caller-supplied context on a dedicated HandlerThread,
 * and blocks the caller until that thread reports the result. createSharedEglContex starts the
 * thread and handler on first use, posts a create message and waits on eglContexSynObj.
 * releaseSharedEglConetx posts a destroy message, waits for it to finish, then quits the thread.
 * The EGL calls themselves run only on the handler thread, while isContexCreated and mSharedContex
 * are read and written under eglContexSynObj.
 */
package com.talvetra.moment.mediautils;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.core.glcore.gl.EGL14Wrapper;

public class SharedEglContex {
	public HandlerThread mShareContexHandler;
	public EGL14Wrapper mSharedContex;
	public EGLContext shareContex;
	public SharedEglContexRunable mShareContexRunable;
	public Object eglContexSynObj = new Object();
	public boolean isContexCreated =false;
	public boolean waitFlag = true;

	private class SharedEglContexRunable extends Handler {
		public static final int MSG_CREATE_SHARED_CONTEX = 1;
		public static final int MSG_DESTROY_SHARED_CONTEX = 2;

		public SharedEglContexRunable(Looper looper) {
			super(looper);
		}

		public EGL14Wrapper dumyCtx;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_CREATE_SHARED_CONTEX: {
					synchronized (eglContexSynObj) {
						// An existing wrapper is kept, so a repeated create before release returns
						// it unchanged and the newly stored shareContex is not used.
						if (mSharedContex == null) {
							mSharedContex = new EGL14Wrapper();
							mSharedContex.createDummyScreenEgl(shareContex);
						}
						isContexCreated = true;
						eglContexSynObj.notifyAll();
					}
					break;
				}
				case MSG_DESTROY_SHARED_CONTEX: {
					synchronized (eglContexSynObj) {
						if (mSharedContex != null) {
							mSharedContex.releaseEgl();
							mSharedContex = null;
						}
						isContexCreated = false;
						eglContexSynObj.notifyAll();
					}
					break;
				}
			}
		}
	}

	public EGL14Wrapper createSharedEglContex(EGLContext shareEglContex) {

		if (mShareContexHandler == null) {
			mShareContexHandler = new HandlerThread(
					new StringBuilder("ShareEglContexHandler").append(System.currentTimeMillis()).toString());
			mShareContexHandler.start();
		}

		if (mShareContexRunable == null) {
			mShareContexRunable = new SharedEglContexRunable(
					mShareContexHandler.getLooper());
		}
		shareContex = shareEglContex;
		waitFlag = true;
		if (mShareContexHandler == null || mShareContexRunable == null)
			return mSharedContex;
		mShareContexRunable.sendMessage(mShareContexRunable
				.obtainMessage(SharedEglContexRunable.MSG_CREATE_SHARED_CONTEX));
		synchronized (eglContexSynObj) {
			// Waits in 10 ms slices rather than relying only on notifyAll, so the flags are
			// re-read even if the notify fired before this thread began waiting.
			while (!isContexCreated && waitFlag) {
				try {
					eglContexSynObj.wait(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return mSharedContex;
	}

	public void releaseSharedEglConetx() {
		if (mShareContexHandler == null || mShareContexRunable == null) {
			return;
		}
		// Cleared before the destroy message so a caller still blocked in createSharedEglContex
		// stops waiting; the next createSharedEglContex sets it back to true before waiting.
		waitFlag = false;
		mShareContexRunable
				.sendMessage(mShareContexRunable
						.obtainMessage(SharedEglContexRunable.MSG_DESTROY_SHARED_CONTEX));
		synchronized (eglContexSynObj) {
			while (isContexCreated) {
				try {
					eglContexSynObj.wait(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Quitting comes after the wait so the destroy message has already run; nulling both
		// references makes the next create start a new thread and handler.
		mShareContexHandler.quit();
		mShareContexRunable = null;
		mShareContexHandler = null;
	}
}
