/*
 * A request type that adds nothing to MultipartUploadRequest, passing context, upload id and
 * server URL straight to it.
 */
package com.sybenex.uploadservice;

import android.content.Context;

/**
 * 进行上传请求公共类
 */
public class UploadRequest extends MultipartUploadRequest {

    public UploadRequest(final Context context, final String uploadId, final String serverUrl) {
        super(context, uploadId, serverUrl);
    }

}
