package com.garlenix.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garlenix.common.Utility;
import com.garlenix.seraniti.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * POSTs the map as application/x-www-form-urlencoded fields (UTF-8, a null value as empty) and
 * reports like HttpGetService: build it on the UI thread, run() it on a worker thread, and the
 * listener is called on the thread that built it. 200 gives onRequestFinished(body), 401
 * onRequestBy_UnAuthorised(body), 404/412 onRequestFailed, 503 onURL_Invalid; any other code, no
 * network or a connection failure gives onNetworkError with the NETWORK_ERROR_MSG text.
 */
public class HttpPostService extends Handler implements Runnable{

	private NetWorkServiceListener listener;
	private String _url;
	private Context context;
	private HashMap<String, String> params;
	private String response;

	/**
	 * The first argument is "" at every call site and is not used.
	 */
	public HttpPostService(String tag, NetWorkServiceListener listener,
			String url, Context context, HashMap<String, String> params){
		this.listener=listener;
		this._url=url;
		this.context=context;
		this.params=params;
	}

	@Override
	public void run() {
		try {
			if (!Utility.isNetworkOnline(context)) {
				sendEmptyMessage(4);
				return;
			}
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> field : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(_url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = connection.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			int responseCode = connection.getResponseCode();
			// Error replies carry their body on the error stream, which may be null.
			InputStream is = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (is != null) {
				Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
				response = scanner.hasNext() ? scanner.next() : "";
				scanner.close();
			}
			Log.e("POST RESPONSE :", "" + response);
			// Message codes as in HttpGetService: 0 success, 1 unauthorised, 2 failed,
			// 3 unreachable, 4 network error
			if (responseCode == HttpURLConnection.HTTP_OK) {
				sendEmptyMessage(0);
			} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				sendEmptyMessage(1);
			} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND || responseCode == HttpURLConnection.HTTP_PRECON_FAILED) {
				sendEmptyMessage(2);
			} else if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
				sendEmptyMessage(3);
			} else {
				sendEmptyMessage(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendEmptyMessage(4);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			listener.onRequestFinished(response);
		} else if (msg.what == 1) {
			listener.onRequestBy_UnAuthorised(response);
		} else if (msg.what == 2) {
			listener.onRequestFailed("The Web server thinks that the HTTP data stream sent by the client which the server detected was not met.");
		} else if (msg.what == 3) {
			listener.onURL_Invalid("Inavlid url or server is not reachable");
		} else {
			listener.onNetworkError(context.getString(R.string.NETWORK_ERROR_MSG));
		}
	}
}
