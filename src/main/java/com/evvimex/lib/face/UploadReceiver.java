/*
 * Receives the upload status broadcasts sent under UploadBroadcast's action and turns them into
 * callback calls. onReceive reads the status extra and dispatches to the progress, completion or
 * error hook with the extras that status carries. The hooks are empty for subclasses to override.
 * register listens for that single action only.
 */
package com.evvimex.lib.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class UploadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action returns at once.
        if ((intent == null) || (!UploadBroadcast.getActionBroadcast().equals(intent.getAction()))) return;

        // A missing status defaults to 0, which matches no case, so the intent is ignored.
        final int status = intent.getIntExtra(UploadBroadcast.STATUS, 0);
        final String uploadId = intent.getStringExtra(UploadBroadcast.UPLOAD_ID);

        switch (status) {
            case UploadBroadcast.STATUS_IN_PROGRESS:
                final int progress = intent.getIntExtra(UploadBroadcast.PROGRESS,0);
                // In-progress broadcasts reach both overloads, first the per-mille value and then
                // the raw bytes. The total defaults to 1 when absent.
                onProgress(uploadId,progress);
                final long uploadedBytes = intent.getLongExtra(
                        UploadBroadcast.PROGRESS_UPLOADED_BYTES, 0l);
                final long totalBytes = intent.getLongExtra(
                        UploadBroadcast.PROGRESS_TOTAL_BYTES, 1l);
                onProgress(uploadId,uploadedBytes, totalBytes);

                break;
            case UploadBroadcast.STATUS_COMPLETED:
                final int responseCode = intent.getIntExtra(
                        UploadBroadcast.SERVER_RESPONSE_CODE, 0);
                final String responseBody = intent.getStringExtra(
                        UploadBroadcast.SERVER_RESPONSE_MESSAGE);

                onCompleted(uploadId, responseCode, responseBody);
                break;
            case UploadBroadcast.STATUS_ERROR:
                // The exception arrives as a Serializable extra. When it is absent, onError
                // receives null.
                final Exception exception = (Exception)intent
                        .getSerializableExtra(UploadBroadcast.ERROR_EXCEPTION);


                onError(uploadId, exception);
                break;
        }
    }
    

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UploadBroadcast.getActionBroadcast());
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }


    /**
     * Each hook does nothing unless a subclass overrides it.
     */
    public void onError(String uploadId, Exception exception) {}

    public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {}

    /**
     * Notifies the current upload progress.
     *
     * @param progress progress value (from 0 to 1000)
     */
    public void onProgress(String uploadId, int progress) {}

    /**
     * Notifies the current upload progress.
     *
     * @param uploadedBytes the number of bytes uploaded so far
     * @param totalBytes the total size of the file being uploaded
     */
    public void onProgress(String uploadId, long uploadedBytes, long totalBytes) {}
}
