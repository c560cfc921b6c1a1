package com.sybenex.uploadservice;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A multipart/form-data upload (files, parameters, headers) for UploadService, known by its upload id.
 */
public class MultipartUploadRequest implements Serializable {
	final transient Context context;
	final String uploadId;
	final String url;
	/** {path, parameter name, file name, content type} */
	final ArrayList<String[]> files = new ArrayList<String[]>();
	final ArrayList<String[]> parameters = new ArrayList<String[]>();
	final ArrayList<String[]> headers = new ArrayList<String[]>();
	int maxRetries;

	public MultipartUploadRequest(Context context, String uploadId, String serverUrl) {
		this.context = context;
		this.uploadId = uploadId;
		this.url = serverUrl;
	}

	public void addFileToUpload(String path, String parameterName, String fileName, String contentType) {
		files.add(new String[] { path, parameterName, fileName, contentType });
	}

	public void addParameter(String name, String value) {
		parameters.add(new String[] { name, value });
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	/** Attempts after the first failed one. */
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/** This copy shows no notification. */
	public void setNotificationConfig(int iconResourceID, String title, String message, String completed,
			String error, boolean autoClearOnSuccess) {
	}
}
