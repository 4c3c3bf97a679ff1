/*
 * Static helpers for network calls: a factory for preconfigured Commons HttpClient instances, a
 * connectivity check, and a progress dialog that is shown as soon as it is built. Callers check
 * connectivity, show the dialog, then run requests on another thread.
 */
package com.ralrano.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpMethod {

	/**
	 * Connect timeout in milliseconds (20 s); so_timeout below is the socket read timeout (30 s).
	 */
	public static final int timeout = 20000;
	public static final int so_timeout = 30000;

	/**
	 * Builds a new client on every call, so requests share no connection state.
	 */
	public static HttpClient gethttpClient() {
		HttpClient httpClient = new HttpClient();
		httpClient.getParams().setIntParameter(HttpMethodParams.SO_TIMEOUT, so_timeout);
		httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeout);
		return httpClient;
	}
	
	public static boolean hasInternet(Activity context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// False when there is no active network or it is not connected; otherwise the method
		// returns true.
		if (info == null || !info.isConnected()) {
			return false;
		}else{
			if (info.isRoaming()) {
				
			}
		}
		return true;
	}
	
	/**
	 * The dialog is shown before it is returned, so the caller must keep the reference and dismiss
	 * it.
	 */
	public static ProgressDialog newPdDialog(Context context, String tittle,
			String message){
		ProgressDialog pdDialog;
		pdDialog = new ProgressDialog(context);
		pdDialog.setTitle(tittle);
		pdDialog.setMessage(message);
		pdDialog.show();		
		return pdDialog;
	}

}
