/*
 * Runs uploads in the background. startUpload puts the request into the start intent, and each
 * onStartCommand starts a new thread that builds and POSTs the multipart body. The whole body
 * length is computed before connecting, because the connection streams with a fixed length. Status
 * goes out as broadcasts limited to the app's package: progress whenever the whole percent rises,
 * then completion with the HTTP code and body, or an error once retries run out.
 */
package com.sybenex.uploadservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background upload: each request is POSTed as multipart/form-data on its own thread, retried up to
 * its maxRetries; progress, completion (HTTP code and body) or the error are broadcast by upload id
 * to AbstractUploadServiceReceiver.
 */
public class UploadService extends Service {
	private static final String PARAM_REQUEST = "request";
	/**
	 * Extra keys shared with AbstractUploadServiceReceiver, which reads them back.
	 */
	static final String UPLOAD_ID = "id", STATUS = "status", UPLOADED = "uploaded", TOTAL = "total",
			CODE = "code", BODY = "body", ERROR = "error";
	/**
	 * Status codes; 0 is left unused, so a missing status extra matches none of them.
	 */
	static final int STATUS_IN_PROGRESS = 1, STATUS_COMPLETED = 2, STATUS_ERROR = 3;

	/** Differs from UploadBroadcast's action, which re-broadcasts with the same extras. */
	static String getActionStatus(Context context) {
		return context.getPackageName() + ".uploadservice.service.status";
	}

	/**
	 * The request travels as a Serializable extra, and the service then sends its broadcasts with
	 * its own application context.
	 */
	public static void startUpload(MultipartUploadRequest request) {
		request.context.startService(new Intent(request.context, UploadService.class).putExtra(PARAM_REQUEST, request));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final MultipartUploadRequest request = (MultipartUploadRequest) intent.getSerializableExtra(PARAM_REQUEST);
		final Context app = getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				// Attempt 0 is the first try, so maxRetries 2 allows three tries. Only the
				// IOException from the last try is broadcast as an error, and a success breaks out
				// at once.
				for (int attempt = 0;; attempt++) {
					try {
						upload(app, request);
						break;
					} catch (IOException e) {
						if (attempt >= request.maxRetries) {
							app.sendBroadcast(status(app, request, STATUS_ERROR).putExtra(ERROR, e));
							break;
						}
					}
				}
				// stopSelf with this start id stops the service only if no newer start has arrived
				// since, so uploads running in parallel keep it alive.
				stopSelf(startId);
			}
		}.start();
		// The service is not restarted after being killed, so an upload in flight is not resumed.
		return START_NOT_STICKY;
	}

	/**
	 * setPackage keeps the broadcast inside this app.
	 */
	private static Intent status(Context app, MultipartUploadRequest request, int status) {
		return new Intent(getActionStatus(app)).setPackage(app.getPackageName())
				.putExtra(UPLOAD_ID, request.uploadId).putExtra(STATUS, status);
	}

	private static void upload(Context app, MultipartUploadRequest r) throws IOException {
		// The boundary is rebuilt on each attempt from the current time.
		String boundary = "-------UploadService" + System.currentTimeMillis();
		// Parameters are encoded up front because their size enters the total.
		ByteArrayOutputStream params = new ByteArrayOutputStream();
		for (String[] p : r.parameters)
			params.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n"
					+ p[1] + "\r\n").getBytes("UTF-8"));
		byte[][] fileHeads = new byte[r.files.size()][];
		byte[] tail = ("--" + boundary + "--\r\n").getBytes("UTF-8");
		// Total is the parameter parts plus the closing boundary plus, for each file, its header,
		// its length on disk and the CRLF after it. For example, parts of 200 bytes, a tail of 30,
		// one file header of 120 and a file of 10000 bytes give 200 + 30 + 120 + 10000 + 2 =
		// 10352.
		long total = params.size() + tail.length;
		for (int i = 0; i < fileHeads.length; i++) {
			String[] f = r.files.get(i);
			fileHeads[i] = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[1] + "\"; filename=\""
					+ f[2] + "\"\r\nContent-Type: " + f[3] + "\r\n\r\n").getBytes("UTF-8");
			total += fileHeads[i].length + new File(f[0]).length() + 2;
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(r.url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// The bytes written below must add up to total exactly.
			conn.setFixedLengthStreamingMode(total);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (String[] h : r.headers)
				conn.setRequestProperty(h[0], h[1]);
			OutputStream out = conn.getOutputStream();
			params.writeTo(out);
			// Parameter bytes are already sent, so they count as uploaded before any file.
			long done = params.size();
			int percent = 0;
			byte[] buf = new byte[8192];
			for (int i = 0; i < fileHeads.length; i++) {
				out.write(fileHeads[i]);
				done += fileHeads[i].length;
				InputStream in = new FileInputStream(r.files.get(i)[0]);
				try {
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						// Broadcasts only when the whole percent rises, so this loop sends at most
						// 100 progress broadcasts. With total 10352, done going from 10300 to
						// 10352 moves percent from 99 to 100.
						if (done * 100 / total > percent) {
							percent = (int) (done * 100 / total);
							app.sendBroadcast(status(app, r, STATUS_IN_PROGRESS).putExtra(UPLOADED, done).putExtra(TOTAL, total));
						}
					}
				} finally {
					in.close();
				}
				// This CRLF closes each file part and is the 2 counted per file in total.
				out.write("\r\n".getBytes("UTF-8"));
				done += 2;
			}
			out.write(tail);
			out.close();
			// A final 100% progress broadcast is sent after the body is written and before the
			// response is read.
			app.sendBroadcast(status(app, r, STATUS_IN_PROGRESS).putExtra(UPLOADED, total).putExtra(TOTAL, total));

			int code = conn.getResponseCode();
			// Codes of 400 and above are read from the error stream; when that stream is null, the
			// body reported is empty.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				for (int n; (n = in.read(buf)) > 0;)
					body.write(buf, 0, n);
				in.close();
			}
			// Completion is broadcast for any HTTP code, 500 included; only an IOException leads
			// to a retry.
			app.sendBroadcast(status(app, r, STATUS_COMPLETED).putExtra(CODE, code).putExtra(BODY, body.toString("UTF-8")));
		} finally {
			// Disconnects both on success and on exceptions, so each retry opens a new connection.
			conn.disconnect();
		}
	}
}
