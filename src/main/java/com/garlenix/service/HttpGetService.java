/*
 * Performs one HTTP GET on whatever thread calls run() and reports the result to a
 * NetWorkServiceListener on the thread this Handler was created on. run() checks connectivity,
 * reads the body or error body into response, stores the status in responseCode, then posts an
 * empty message whose what code classifies the result. handleMessage picks a callback from that
 * code and, for code 0, from those two fields, so they must be set before the message is posted.
 */
package com.garlenix.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garlenix.common.Utility;
import com.garlenix.seraniti.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetService extends Handler implements Runnable{
	
	private NetWorkServiceListener listener;
	private String _url=null;
	private Context context;
	private String response;
	private int responseCode;
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so create this on
	 * a thread that has one.
	 */
	public HttpGetService(NetWorkServiceListener listener,
			String url,Context context){
		this.listener=listener;
		this._url=url;
		this.context=context;
	}
	@Override
	public void run() {
		try {
			InputStream is = null;
			HttpURLConnection connection=null;
			if (Utility.isNetworkOnline(context)) {
				try {
					URL url=new URL(_url);
					connection=(HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET"); 
					connection.connect();
					is=connection.getInputStream();
				} catch (Exception e) {
					e.printStackTrace();
					// An error status (401, 404, ...) throws above; its body, if any, is on the error stream.
					if (connection != null) is = connection.getErrorStream();
				}
				response = is == null ? null : convertStreamToString(is);
				Log.e("GET RESPONSE :", "" + response);
                responseCode=connection.getResponseCode();
				if(HttpURLConnection.HTTP_UNAVAILABLE!=responseCode &&  responseCode!=0){}
				// Message codes: 0 success, 1 unauthorised, 2 failed, 3 unreachable, 4 network error
				if(responseCode==HttpURLConnection.HTTP_OK) {
					sendEmptyMessage(0);
				} else if(responseCode==HttpURLConnection.HTTP_UNAUTHORIZED) {
					sendEmptyMessage(1);
				} else if(responseCode==HttpURLConnection.HTTP_PRECON_FAILED) {
					sendEmptyMessage(2);
				} else if(responseCode==HttpURLConnection.HTTP_NOT_FOUND) {
					sendEmptyMessage(2);
				} else if(responseCode==HttpURLConnection.HTTP_UNAVAILABLE) {
					sendEmptyMessage(3);
				}else {
					sendEmptyMessage(4);
				}					
				
			} else {
				sendEmptyMessage(4);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			sendEmptyMessage(0);
		}
	}
	/**
	 * Joins lines with a newline after each, decoded with the platform default charset, and closes
	 * the stream even after a read error, returning the text read so far.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Codes 1 to 4 choose a callback directly; only code 0 reaches the checks on responseCode
		// and response.
		if(msg.what==3){
			listener.onURL_Invalid("Inavlid url or server is not reachable");
		}
		else if(msg.what==2) {
			listener.onRequestFailed("The Web server thinks that the HTTP data stream sent by the client which the server detected was not met.");
		}else if(msg.what==1) {
			listener.onRequestBy_UnAuthorised(response);
		}
		else if(msg.what==4){
			listener.onNetworkError(context.getResources().getString(R.string.NETWORK_ERROR_MSG));
		}
		else if(responseCode==0){
			listener.onNetworkError("An error occured while processing your request");
		}
		else if (response== null) {
			listener.onNetworkError(response);
		} else if (HttpURLConnection.HTTP_OK != responseCode) {
			listener.onRequestFailed(response);
		} else {
			listener.onRequestFinished(response);
		}	
	}	
}
