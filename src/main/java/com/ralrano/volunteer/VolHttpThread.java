/*
 * Runs one POST-based request sequence on a background thread and reports the outcome to a
 * Handler. The caller builds it with an Activity, a Handler and a request type, then calls doStart
 * with parallel name and value arrays. doStart checks connectivity, shows a loading dialog and
 * starts the thread. run picks the endpoint by type, puts response text into a Bundle, dismisses
 * the dialog and sends one Message whose what code tells the handler whether it succeeded.
 */
package com.ralrano.volunteer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ralrano.http.HttpMethod;
import com.ralrano.http.HttpRequest.HttpHandleAddress;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

public class VolHttpThread extends Thread {
	private Handler mHandler;
	private ProgressDialog pdDialog;
	private Activity context;
	private int type;
	/**
	 * Parallel arrays of parameter names and values: tag[i] is sent with content[i].
	 */
	private String[] tag;
	private String[] content;

	/**
	 * Request type codes passed to the constructor; GetCommList, GetSearchContent and
	 * ListDetailContent have no case in run and fall to default, which sends no message.
	 */
	public static final int RecuitListStart = 1;
	public static final int GetStreetDatas = 2;
	public static final int GetCommDatas = 3;
	public static final int GetCommList = 4;
	public static final int GetListDetail = 5;
	public static final int GetSearchContent = 6;
	public static final int GetList = 7;
	public static final int VolRegister_Reg = 8;
	public static final int VolMy_List = 9;
	public static final int Register_Cancle = 10;
	public static final int ListDetailContent= 11;
	public VolHttpThread(Activity context, Handler handler, int type) {
		mHandler = handler;
		this.context = context;
		this.type = type;
	}

	/**
	 * Call once on the UI thread: it shows a dialog and a toast, and starting the same thread
	 * object twice throws IllegalThreadStateException. Without a connection the thread never
	 * starts and the handler receives nothing.
	 */
	public void doStart(String[] tag, String[] content) {
		this.tag = tag;
		this.content = content;

		if (HttpMethod.hasInternet(context)) {
			// Assigned before start so that run can dismiss it in every case.
			pdDialog = HttpMethod.newPdDialog(context, "", "正在加载数据");
			this.start();
		} else {
			Toast.makeText(context, "无法连接网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void run() {
		String result = null;
		String str = null;
		VolunteerReadJson vrj=new VolunteerReadJson();
		try {
			switch (type) {
			// Two requests in sequence: the city data, then page 1 of the recruitment list with 10
			// items for fixed province and city ids. what is 1, with both bodies, only if both
			// return non-null.
			case RecuitListStart:
				Message RecuitListStartmsg = new Message();
				result = getDataFromHttpByPost(
						HttpHandleAddress.VOLUNTEER_CityData,
						new String[1], new String[1]);
				String listdata = getDataFromHttpByPost(
						HttpHandleAddress.VOLUNTEER_RecList,
						new String[] { "proID", "cityID", "pageID", "limit" },
						new String[] { "12", "122", "1", "10" });
				if (result == null || listdata == null) {
					RecuitListStartmsg.what = 0;
				} else {
					RecuitListStartmsg.what = 1;
					Bundle b = new Bundle();
					b.putString("citydata", result);
					b.putString("listdata", listdata);
					RecuitListStartmsg.setData(b);
				}
				pdDialog.dismiss();
				mHandler.sendMessage(RecuitListStartmsg);
				break;

			// content[0] and content[1] are reused as province and city ids for the follow-up list
			// request; a shorter array throws and the catch sends 0. Success is what 1 with both
			// street and citylist.
			case GetStreetDatas:
				Message getStreetMsg = new Message();
				result = getDataFromHttpByPost(
						HttpHandleAddress.VOLUNTEER_DistrictData, tag, content);
				if (result != null) {
					getStreetMsg.what = 1;
					Bundle b = new Bundle();
					b.putString("street", result);

					String cityresult = getDataFromHttpByPost(
							HttpHandleAddress.VOLUNTEER_RecList, new String[] {
									"proID", "cityID", "pageID", "limit" },
							new String[] { content[0], content[1], "1", "10" });

					if (cityresult == null) {
						getStreetMsg.what = 0;
					} else {
						getStreetMsg.what = 1;
						b.putString("citylist", cityresult);
					}
					getStreetMsg.setData(b);
				} else if (result == null) {
					getStreetMsg.what = 0;
				}
				pdDialog.dismiss();
				mHandler.sendMessage(getStreetMsg);
				break;

			

			// Success here is what 2 rather than 1; content[0] is reused as the district id for
			// the follow-up list request.
			case GetCommDatas:
				Message getpublicMsg = new Message();
				result = getDataFromHttpByPost(
						HttpHandleAddress.VOLUNTEER_CommData, tag, content);
				if (result != null) {
					getpublicMsg.what = 2;
					Bundle b = new Bundle();
					b.putString("community", result);

					result = getDataFromHttpByPost(
							HttpHandleAddress.VOLUNTEER_RecList, new String[] {
									"districtID", "pageID", "limit" },
							new String[] { content[0], "1", "10" });
					Log.e("streetlist", String.valueOf(result));
					if (result == null) {
						getpublicMsg.what = 0;
					} else {
						getpublicMsg.what = 2;
						b.putString("streetlist", result);
					}
					getpublicMsg.setData(b);
				} else {
					getpublicMsg.what = 0;
				}
				pdDialog.dismiss();
				mHandler.sendMessage(getpublicMsg);
				break;

			case GetListDetail:
				Message getdetailMsg = new Message();
				result = getDataFromHttpByPost(
						HttpHandleAddress.VOLUNTEER_RecListDetail, tag, content);
				if (result != null) {
					getdetailMsg.what = 1;
					Bundle b = new Bundle();
					b.putString("listdetail", result);
					getdetailMsg.setData(b);
				} else {
					getdetailMsg.what = 0;
				}
				pdDialog.dismiss();
				mHandler.sendMessage(getdetailMsg);
				break;

		
			// The caller's parameters are sent unchanged, so paging is controlled by the caller.
			case GetList:
				Message getListMsg = new Message();
				result = getDataFromHttpByPost(
						HttpHandleAddress.VOLUNTEER_RecList, tag, content);
				if (result != null) {
					Log.e("pagelist", result);
					getListMsg.what = 1;
					Bundle b = new Bundle();
					b.putString("pagelist", result);
					getListMsg.setData(b);
				} else {
					getListMsg.what = 0;
				}
				pdDialog.dismiss();
				mHandler.sendMessage(getListMsg);
				System.out.println(":++++" + getListMsg.what + ";;" + result);
				break;

			case VolRegister_Reg:
				Message VolRegMsg = new Message();
				result = getDataFromHttpByPost(
						HttpHandleAddress.volRegister_Reg, tag, content);
				Log.e("volRegister", String.valueOf(result));
				// If the parser returns null, equals throws and the catch sends 0; only this exact
				// success text yields 1.
				str=vrj.readRegisterStatus(result);
				if (str.equals("Success:Register success!")){
					VolRegMsg.what = 1;
				}else {
					VolRegMsg.what = 0;
				}
	
				pdDialog.dismiss();
				mHandler.sendMessage(VolRegMsg);
				break;
			case VolMy_List:
				Message MyRegMsg = new Message();
				result = getDataFromHttpByPost(
						HttpHandleAddress.MyRegister_Reg, tag, content);
				Log.e("myRegister", String.valueOf(result));
				// what 2 marks either of the two server error texts and 3 carries the raw body;
				// any other parse result counts as success.
				str=vrj.readDatas(result);
				if(str.equals("Error:Conn't get parameters!") ||str.equals("Error:SQL Exception!")){
					MyRegMsg.what=2;
				}else{
				Bundle b = new Bundle();
				b.putString("myRegister", result);
				MyRegMsg.what = 3;
				MyRegMsg.setData(b);
				}
				
				pdDialog.dismiss();
				mHandler.sendMessage(MyRegMsg);
				break;
			case Register_Cancle:
				
				Message cancleRegMsg = new Message();
				result = getDataFromHttpByPost(
						HttpHandleAddress.Register_Cancle, tag, content);
				System.out.println("Register_Cancle=="+result);
				str=vrj.readRegisterStatus(result);
				// Success is what 2 here and failure 0, so handlers must read codes per request
				// type.
				if(str.equals("Success:Cancel success!")){
					cancleRegMsg.what=2;
				}else{
					cancleRegMsg.what=0;
				}
				
				pdDialog.dismiss();
				mHandler.sendMessage(cancleRegMsg);
				break;
				
		default:
			break;
		}
		} catch (Exception e) {
			pdDialog.dismiss();
			mHandler.sendEmptyMessage(type == VolMy_List ? 2 : 0);
		}
	}

	/**
	 * Returns the response body decoded as UTF-8, or null on timeout or any other failure; the
	 * status code is not examined. content must be at least as long as tag, or indexing throws
	 * before the try and the exception reaches run's catch.
	 */
	public String getDataFromHttpByPost(String url, String tag[],
			String content[]) {
		String result = null;
		HttpClient httpClient = HttpMethod.gethttpClient();
		PostMethod postMethod = new PostMethod(url);

		NameValuePair[] nPair = new NameValuePair[tag.length];
		for (int i = 0; i < tag.length; i++) {
			nPair[i] = new NameValuePair(tag[i], content[i]);
		}
		postMethod.setRequestBody(nPair);
		// Parameters are encoded as UTF-8, matching how the response is decoded.
		postMethod.getParams().setContentCharset("utf-8");
		try {

			Log.e("正在连接中", "---");
			httpClient.executeMethod(postMethod);
			result = new String(postMethod.getResponseBody(), "utf-8");

			Log.e("连接完成", "--");

		} catch (ConnectTimeoutException e) {
			Log.e("网络连接超时", e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("网络连接失败", e.toString());
		} finally {
			// Runs after success and failure alike, so the connection is released either way.
			postMethod.releaseConnection();
			Log.e("断开连接", "断开连接");
		}
		return result;
	}
}
