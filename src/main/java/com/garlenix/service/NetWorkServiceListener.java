/*
 * Callbacks through which HttpGetService reports each request's outcome, passing a response body
 * or message text.
 */
package com.garlenix.service;

public interface NetWorkServiceListener {

	public void onRequestFinished(String response);
	public void onRequestFailed(String response);
	public void onNetworkError(String response);
	public void onRequestBy_UnAuthorised(String resposne);
	public void onURL_Invalid(String response);
}
