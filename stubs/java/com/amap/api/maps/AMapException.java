package com.amap.api.maps;

/** Stand-in for the map SDK's exception, which is not available here. */
public class AMapException extends Exception {
	private final int errorCode;

	public AMapException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
