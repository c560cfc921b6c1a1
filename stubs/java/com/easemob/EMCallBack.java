package com.easemob;

/** Stand-in for the IM SDK's callback, which is not available here. Called on a background thread. */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
