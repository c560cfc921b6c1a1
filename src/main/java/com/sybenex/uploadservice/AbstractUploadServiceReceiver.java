/*
 * Turns UploadService status broadcasts into three callbacks by reading the upload id and a status
 * code from each intent's extras. A subclass implements the hooks and calls register with a
 * context. After that, each broadcast reaches at most one hook, chosen by its status.
 */
package com.sybenex.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Receives UploadService's broadcasts (on the main thread) and hands them to the hooks by upload id.
 */
public abstract class AbstractUploadServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String uploadId = intent.getStringExtra(UploadService.UPLOAD_ID);
		// A missing status reads as 0, which matches no case, so such an intent is ignored.
		switch (intent.getIntExtra(UploadService.STATUS, 0)) {
		case UploadService.STATUS_IN_PROGRESS:
			// If these extras are missing, uploaded defaults to 0 and total to 1.
			onProgress(uploadId, intent.getLongExtra(UploadService.UPLOADED, 0), intent.getLongExtra(UploadService.TOTAL, 1));
			break;
		case UploadService.STATUS_COMPLETED:
			onCompleted(uploadId, intent.getIntExtra(UploadService.CODE, 0), intent.getStringExtra(UploadService.BODY));
			break;
		case UploadService.STATUS_ERROR:
			// The error extra is cast to Exception, the type UploadService puts there.
			onError(uploadId, (Exception) intent.getSerializableExtra(UploadService.ERROR));
			break;
		}
	}

	public void register(Context context) {
		IntentFilter filter = new IntentFilter(UploadService.getActionStatus(context));
		// On API 33 and later the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it; earlier releases use the plain form.
		if (Build.VERSION.SDK_INT >= 33)
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(this, filter);
	}

	public abstract void onProgress(String uploadId, long uploadedBytes, long totalBytes);

	public abstract void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage);

	public abstract void onError(String uploadId, Exception exception);
}
