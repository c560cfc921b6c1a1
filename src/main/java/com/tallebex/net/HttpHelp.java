/*
 * Performs one blocking HTTP exchange and wraps its outcome in an HttpRsq. A constructor picks the
 * request object from type (1 POST, 2 GET) and the body kind: a map yields a form body, and a
 * String yields a JSON body flagged by postInt. setHead must follow construction because it writes
 * onto that request object. post() runs the request through Apache HttpClient, while uppost()
 * ignores it and streams a multipart upload over HttpURLConnection, reusing only the saved
 * headers. Both report the HTTP status in error, or error 0 with a message for local failures.
 */
package com.tallebex.net;

import com.tallebex.utils.BitmapUtils;
import com.tallebex.utils.ULogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求核心类
 *
 */
public class HttpHelp {
	
	/**
	 * Marks the body as raw JSON text (postInt 1). type must be 1 or 2, since setHead and post
	 * dereference httpRequest.
	 */
	public HttpHelp(String url, String data,int type) {
		uri=url;
		HttpType=type;
		if(HttpType==1)
		httpRequest=new HttpPost(url);
		else if(HttpType==2){
			httpRequest=new HttpGet(url);
		}
		ULogger.d("uri:"+url);
		postMap = new HashMap<String, Object>();
		postString=data;
		postInt=1;
	}
	
	/**
	 * Leaves postInt at 0, so post() form-encodes the map. For GET the map is still turned into
	 * params, but it is never attached as a body.
	 */
	public HttpHelp(String url, HashMap<String, Object> data,int type) {
		uri=url;
		HttpType=type;
		if(HttpType==1)
		httpRequest=new HttpPost(url);
		else if(HttpType==2){
			httpRequest=new HttpGet(url);
		}
		ULogger.d("uri:"+url);
		postMap = data;
	}
	public void setIsCompress(boolean sCompress){
		isCompress=sCompress;
	}
	public interface onProgressLinstener{
		void progress(int length);
	}
	
	private int HttpType = 1;
	protected String uri;
	private HttpUriRequest httpRequest;
	protected HashMap<String, Object> postMap;
	protected HashMap<String, String> postHead;
	protected onProgressLinstener linstener;
	protected boolean isCompress=false;
	public void setOnProgressLinstener(onProgressLinstener onLinstener){
		linstener=onLinstener;
	}
	/**
	 * post 头部信息
	 * @param data
	 */
	public void setHead(HashMap<String, String> data){
		// Headers go straight onto the Apache request and are also kept in postHead for uppost,
		// which builds its own connection. A null value throws here.
		Set<String> keysSet = data.keySet();
		Iterator<String> iterator = keysSet.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			httpRequest.setHeader(key, data.get(key).toString());
		}
		postHead=data;
	}
	protected static final int TIME_OUT = 20 * 1000; // 超时时间
	protected HttpURLConnection connection;

	/**
	 * 打印响应头
	 * 
	 * @param http
	 * @throws UnsupportedEncodingException
	 */
	private static void printResponseHeader(HttpURLConnection http)
			throws UnsupportedEncodingException {
		Map<String, String> header = getHttpResponseHeader(http);
		for (Map.Entry<String, String> entry : header.entrySet()) {
			String key = entry.getKey() != null ? entry.getKey() + ":" : "";
			 ULogger.i(key+entry.getValue());
		}
	}

	/**
	 * 获取响应头字段
	 * 
	 * @param http
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private static Map<String, String> getHttpResponseHeader(
			HttpURLConnection http) throws UnsupportedEncodingException {
		Map<String, String> header = new LinkedHashMap<String, String>();
		// Walks header indices until getHeaderField returns null. On HttpURLConnection index 0
		// holds the status line with a null key, which printResponseHeader prints without a
		// prefix.
		for (int i = 0;; i++) {
			String mine = http.getHeaderField(i);
			if (mine == null)
				break;
			header.put(http.getHeaderFieldKey(i), mine);
		}
		return header;
	}

	private static final String lineEnd = "\r\n";
	private static final String twoHyphens = "--";
	private static final String boundary = "*****";

	/**
	 * 上传文件的httppost请求
	 * 
	 * @param postName
	 * @param path
	 * @return
	 */
	public HttpRsq uppost(String postName, String path) {
		ULogger.i("url:" + uri
				+ "      \n"
				+ "postName=" + postName + "," + "path=" + path);
		long beginProgress = 0;
		try {
			InputStream fileInputStream = null;
			// (1024 - 768) * 1024 = 262144 bytes, used both as the chunk size for chunked
			// streaming and as the largest read per loop pass.
			int maxBufferSize = (1024 - 768) * 1024;
			// With compression the bytes come from the re-encoded bitmap, so their count need not
			// match the on-disk length used for progress below.
			if (isCompress) {
				fileInputStream = BitmapUtils.bitmap2InputStream(BitmapUtils.picCompression(path),100);
			} else
				fileInputStream = new FileInputStream(new File(path));
			URL url = new URL(uri);
			connection = (HttpURLConnection) url.openConnection();
			connection.setChunkedStreamingMode(maxBufferSize);
			// 设置传入参数
			connection.setDoInput(true);
			// 设置传出参数
			connection.setDoOutput(true);
			// 设置不使用缓存
			connection.setUseCaches(false);
			// 设置请求方式
			connection.setRequestMethod("POST");
			// A null postHead throws inside this inner try and is only logged, so an upload
			// without setHead proceeds with no custom headers.
			try {
				Iterator iterator = postHead.keySet().iterator();
				while (iterator.hasNext()) {
					Object key = iterator.next();
					connection.setRequestProperty(key.toString(),
							postHead.get(key).toString());
				}
			} catch (Exception e) {
				ExceptionString(e);
			}
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "utf-8");// 设置编码
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(
					connection.getOutputStream());
			// Each map entry becomes its own form-data part whose value is sent as URL-encoded
			// text.
			if (postMap != null)
				for (Map.Entry item : postMap.entrySet()) {
					String key = item.getKey().toString();
					String val = item.getValue().toString();
					ULogger.i(key + ":" + val);
					dos.writeBytes(twoHyphens + boundary + lineEnd);
					dos.writeBytes("Content-Disposition: form-data; name=\""
							+ key + "\"" + lineEnd);
					dos.writeBytes(lineEnd);
					dos.writeBytes(URLEncoder.encode(val, "UTF-8") + lineEnd);
				}
			// The file part declares image/jpeg and sends the local path as its filename.
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"" + postName
					+ "\";filename=\"" + path + "\"" + lineEnd);
			dos.writeBytes("Content-Type: image/jpeg" + "\r\n");
			dos.writeBytes(lineEnd);			
			// Each pass reads up to available() bytes; the loop stops once a read returns 0 or -1.
			int bytesAvailable = fileInputStream.available();
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);// 分段读取
			int progress=0;
			long fileTotalSize = new File(path).length();
			while (bytesRead > 0) {
				dos.write(buffer, 0, bufferSize);
				beginProgress += bufferSize;
				// Progress is bytes written times 100 over the on-disk size: a 614400-byte file
				// goes out as 262144, 262144 and 90112 bytes and reports 42, 85 and 100.
				progress = (int) ((beginProgress * 100) / fileTotalSize);
				if (linstener != null)
					linstener.progress(progress);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			// A final 100 is sent after the closing boundary, whatever the loop last reported.
			if (linstener != null)
				linstener.progress(100);
			fileInputStream.close();
			dos.flush();
			dos.close();
			int serverResponseCode = connection.getResponseCode();
			String serverResponseMessage = connection.getResponseMessage();
			ULogger.d("serverResponseCode:"
					+ serverResponseCode
					+ "\nserverResponseMessage"
					+ serverResponseMessage);
			// An error status has its body in the error stream.
			InputStream is = serverResponseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = "";
			// 读取服务器返回结果
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			String resultString = sb.toString();
			is.close();
			
			ULogger.i(""+resultString);
			 ULogger.e("upload:" + serverResponseCode);
			 ULogger.e("upload message:" + serverResponseMessage);
			 ULogger.e("upload result:" + resultString);
			
			
			// The HTTP status becomes error, so the manager treats 200 as success. Any exception
			// above, including failing to open the file, ends in sendError with error 0.
			return getRsq(connection.getResponseCode(), "",
					resultString);
		} catch (Exception e) {

			ExceptionString(e);
		}
		return sendError("上传错误");
	}

	/**
	 * Copies every entry into a JSONObject as its value's string form; an entry that JSONObject
	 * rejects is printed and left out.
	 */
	public static String hashMapToJson(HashMap<String, Object> map) {		
		JSONObject obj=new JSONObject();
		for(Iterator<?> it=map.entrySet().iterator();it.hasNext();){
			Map.Entry<String, Object> e=(Map.Entry<String, Object>) it.next();
			try {
				obj.put(e.getKey(), e.getValue().toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return obj.toString();
	}

	
	protected int postInt=0;
	protected String postString="";
	/**
	 * post请求
	 * 
	 * @return
	 */
	public HttpRsq post () {
		
		try {			
			// Params are built from postMap for either body kind. For a String body postMap is the
			// empty map from the constructor, so the loop adds nothing.
			List<NameValuePair> params= new ArrayList<NameValuePair>();						
			Set<String> keysSet = postMap.keySet();
			Iterator<String> iterator = keysSet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				params.add(new BasicNameValuePair(key, URLEncoder
						.encode(
								postMap.get(key).toString(),
								"UTF-8")));
			}
			// postInt 0 sends the form params and any other value sends postString as JSON. The
			// entity is attached only for POST, but the Content-Type header is set for GET too.
			if (postInt==0) {
				if (HttpType==1) 
					((HttpPost) httpRequest)
							.setEntity(new UrlEncodedFormEntity(params,
									"UTF-8"));
				httpRequest.setHeader("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
			} else {
				if (HttpType==1) 
				((HttpPost) httpRequest).setEntity(new StringEntity(
						postString, "UTF-8"));
				httpRequest.setHeader("Content-Type",
						"application/json; charset=UTF-8");
			}
		} catch (Exception e) {
			ExceptionString(e);
			return sendError("未知错误");
		}
		try {
			// A fresh client per call, with 20-second connect and socket timeouts.
			HttpClient httpClient = new DefaultHttpClient();
			httpClient
					.getParams()
					.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    TIME_OUT);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// A 200 with no entity falls through to the final getRsq(-1, ...) below. Any other
			// status returns that status with an empty body.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					return getRsq(httpResponse.getStatusLine()
							.getStatusCode(), "",
							EntityUtils.toString(httpEntity));
				}
			} else {
				ULogger.d("error_code" + httpResponse.getStatusLine().getStatusCode());
				return getRsq(httpResponse.getStatusLine().getStatusCode(),
						"", "");
			}
		} catch (ConnectTimeoutException e) {
			// Each transport failure maps to its own message with error 0, which the manager's
			// handler passes to the listener unchanged.
			return sendError("网络超时");

		} catch (SocketTimeoutException s) {
			return sendError("网络超时");
		} catch (ClientProtocolException e) {
			return sendError("本地协议异常");
		} catch (UnknownHostException t) {
			return sendError("找不到服务器,请检查网络是否连接,信号是否稳定");
		} catch (ConnectException c) {
			return sendError("网络连接异常");
		} catch (Exception e) {
			e.printStackTrace();
			return sendError("未知错误");
		}
		return getRsq(-1, "http链接异常", "");
	}

	/**
	 * error 0 marks a local failure. The handler leaves it as is, unlike HTTP codes, which it
	 * remaps.
	 */
	private HttpRsq sendError(String errmsg) {
		HttpRsq rsq = new HttpRsq();

		rsq.error = 0;
		rsq.errmsg = errmsg;
		rsq.data = "";
		return rsq;
	}

	private HttpRsq getRsq(int error, String errmsg, Object data) {
		HttpRsq rsq = new HttpRsq();
		rsq.errmsg = errmsg;
		rsq.error = error;
		try {
			// URL-decodes the body text, so "a%20b" and "a+b" both become "a b". A malformed
			// escape such as "%zz" throws, and the raw data is kept instead.
			rsq.data = URLDecoder.decode(data.toString(), "utf-8");
		} catch (Exception e) {
			rsq.data = data;
		}
		return rsq;
	}
	/**
	 * Prints the stack trace and logs an empty error line; each caller then returns its own error
	 * result or carries on.
	 */
	private void ExceptionString(Exception e) {
		e.printStackTrace();
		ULogger.e("");
	}

}
