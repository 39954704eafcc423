/*
 * Holds a chain run's result: handlers write error details and an income value into it, and
 * toString prints every field.
 */
package com.talvetra.resdownloader.chain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChainModel {
	
	public boolean isFailed;
	/**
	 * Null until setE is called; holds only the most recent throwable.
	 */
	public Throwable e;
	@ErrorType
	public int errorType;
	public String errorMsg;
	/**
	 * Stays 0 until a handler sets it; DownloadPatchHandler sets 2 after a successful patch
	 * download.
	 */
	public int income = 0;
	
	@Retention(RetentionPolicy.SOURCE)
	public @interface ErrorType{
	}
	
	public String getErrorMsg() {
		return errorMsg;
	}

	public int getErrorType() {
		return errorType;
	}
	
	/**
	 * Replaces the earlier type and message together.
	 */
	public void setErrorMsg(int errorType, String errorMsg) {
		this.errorType = errorType;
		this.errorMsg = errorMsg;
	}
	
	public Throwable getE() {
		return e;
	}
	
	public void setE(int errorType, Throwable e) {
		this.e = e;
	}
	
	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public boolean isFailed() {
		return isFailed;
	}
	
	public void setFailed(boolean isFailed) {
		this.isFailed = isFailed;
	}

	@Override
	public String toString() {
		return "ChainModel{" +
				"isFailed=" + isFailed +
				", errorMsg='" + errorMsg + '\'' +
				", e=" + e +
				", errorType=" + errorType +
				", income=" + income +
				'}';
	}
}
