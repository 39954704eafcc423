/*
 * Callback contract for hearing of a load's failure, success, progress and dialog close.
 */
package com.talvetra.resdownloader;

public interface ModelLoadCallback {

	/**
	 * 失败的回调
	 */
	void onFailed(int responseError, String ex);

	/**
	 * 成功完成的回调
	 */
	void onSuccess();

	/**
	 * 下载过程中通知下载百分比。
	 */
	void onProcess(int type, double percent);

	void onProcessDialogClose();

}
