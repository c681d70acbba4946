/* Stand-in for the iFlytek speech SDK (not available here): the error that ends a recognition. */
package com.iflytek.speech;

public class SpeechError {

	private int errorType;
	private int errorCode;
	private String errorDesc;

	public SpeechError(int errorType, int errorCode, String errorDesc) {
		this.errorType = errorType;
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}

	public int getErrorType() {
		return errorType;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}
}
