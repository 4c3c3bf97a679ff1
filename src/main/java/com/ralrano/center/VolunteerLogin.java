/*
 * Collects an account and password, posts them on a worker thread, and routes the outcome back
 * through a Handler. Message code 0 means the login was rejected, 1 means it was accepted, and 2
 * means the server was unreachable or its reply could not be read. On success it opens the screen
 * named by the "turntoactivity" extra, parses the response into the static userdata, copies its
 * fields and the checkbox states into VolunteerUserSharePerence, and closes. Saved credentials are
 * read back in initView to prefill the form. The worker shares deal and pdDialog with the
 * activity: it creates deal before any message is sent, and dismisses pdDialog before posting.
 */
package com.ralrano.center;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrano.R;
import com.ralrano.http.HttpMethod;
import com.ralrano.volunteer.VolunteerMainActivity;
import com.ralrano.volunteer.VolunteerMyList;
import com.ralrano.volunteer.VolunteerReadJson;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

public class VolunteerLogin extends Activity implements View.OnClickListener {
	private EditText account, password;
	private Button login, backBt, cancel;
	private CheckBox rememberMe;
	/**
	 * Parser assigned inside MyThread.run before the message is sent; the success branch of
	 * loginHandler relies on it being set by then.
	 */
	private VolunteerReadJson deal;
	private VolunteerUserSharePerence preference;
	public String UserStatus;
	/**
	 * Static, so the parsed details of the last successful login remain reachable from other
	 * classes after this activity finishes.
	 */
	public static VolunteerReadJson.UserDetail userdata;

	/**
	 * Names where to go after success: "centerBt" opens VolunteerUse, "mylistBt" opens
	 * VolunteerMyList, and "Listdetail" or any other value just finishes.
	 */
	private String turntoactivity;
	private CheckBox autoLogin;
	/**
	 * Created in onClick just before the worker starts; the worker cancels it and sets it to null
	 * once the request ends.
	 */
	private ProgressDialog pdDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.volunteer_login);
		initView();
	}

	/**
	 * The autologin listener is attached before the saved state is restored, so restoring
	 * autologin as checked also ticks remember-me through that listener.
	 */
	public void initView() {
		backBt = (Button) this.findViewById(R.id.back_btn);
		account = (EditText) this.findViewById(R.id.username);
		password = (EditText) this.findViewById(R.id.password);
		login = (Button) this.findViewById(R.id.volunteer_login);
		rememberMe = (CheckBox) this.findViewById(R.id.health_checkbox);
		autoLogin = (CheckBox) this.findViewById(R.id.health_checkbox2);
		autoLogin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Auto-login implies remembering the credentials
						if (isChecked) {
							rememberMe.setChecked(true);
						}
					}
				});

		Intent intent = this.getIntent();
		turntoactivity = intent.getStringExtra("turntoactivity");
		preference = new VolunteerUserSharePerence(this);
		if (preference.getCheckedStatus() == true) {
			account.setText(preference.getUserName());
			password.setText(preference.getPassWord());
			rememberMe.setChecked(true);
			autoLogin.setChecked(preference.getLoginyes());
		}
		login.setOnClickListener(this);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.volunteer_login:
			// Both values are trimmed before the empty checks, so input made only of spaces counts
			// as empty and shows a toast without any network call.
			final String username = account.getText().toString().trim();
			final String psd = password.getText().toString().trim();
			if (username.trim().equals("")) {
				Toast.makeText(VolunteerLogin.this, "请您输入用户名！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (psd.trim().equals("")) {
				Toast.makeText(VolunteerLogin.this, "请您输入密码！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (HttpMethod.hasInternet(VolunteerLogin.this)) {
				pdDialog = HttpMethod.newPdDialog(VolunteerLogin.this, "",
						"正在加载数据");
				// The two name arrays are paired by index, so "UserName" carries username and
				// "Password" carries psd as POST fields.
				new MyThread(this, loginHandler, new String[] { "UserName",
						"Password" }, new String[] { username, psd }).start();
			} else {
				Toast.makeText(VolunteerLogin.this, "无法连接网络",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Handles the single Message from MyThread on the thread that created the activity, so toasts
	 * and startActivity run there. Codes 0 and 2 clear the shared login flag, and code 1 sets it.
	 */
	public Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case 0:
				Toast.makeText(VolunteerLogin.this, "用户名不存在或密码错误",
						Toast.LENGTH_SHORT).show();
				VolunteerMainActivity.VolunteerIsLogin = false;
				break;
			case 1:
				String userinfo = msg.getData().getString("userinfo");
				VolunteerMainActivity.VolunteerIsLogin = true;
				// The target screen is started before parsing, so it opens even if reading the
				// details below throws. "Listdetail" calls finish here and again at the end of
				// this case.
				if (turntoactivity.equals("centerBt")) {
					 intent = new Intent(VolunteerLogin.this,
					 VolunteerUse.class);
					 startActivity(intent);
				} else if (turntoactivity.equals("mylistBt")) {
					 intent = new Intent(VolunteerLogin.this,
					 VolunteerMyList.class);
					 startActivity(intent);
				} else if (turntoactivity.equals("Listdetail")) {
					finish();
				}
				
				// Any parse or storage exception is caught and ignored. The login flag stays true
				// and the activity still finishes, possibly with only some preference fields
				// written.
				try {
					userdata = deal.readUserDetailJson(userinfo);
					System.out.println("用户信息：："+userdata.truename+userdata.serverTime);
					// Stores the trimmed form values and both checkbox states, which the next
					// initView uses to prefill the form.
					preference.setUserName(account.getText().toString().trim());
					preference.setPassWord(password.getText().toString().trim());
					preference.setCheckedStatus(rememberMe.isChecked());
					preference.setLoginyes(autoLogin.isChecked());
					preference.setUserId(userdata.userId);
					preference.setUserStatus(userdata.userstatus);
					preference.setProId(userdata.userProId);
					preference.setUserCityId(userdata.userCityId);
					preference.setUserCityName(userdata.userCityName);

					preference.setvolunteerID(userdata.volunteerID);
					preference.setoutServerTime(userdata.outServerTime);
					preference.setserverTime(userdata.serverTime);
					preference.setTrueName(userdata.truename);
				} catch (Exception e) {
				}
				finish();
				break;
			case 2:
				Toast.makeText(VolunteerLogin.this, "无法连接网络",
						Toast.LENGTH_SHORT).show();
				VolunteerMainActivity.VolunteerIsLogin = false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a form POST with one tag[i]=content[i] pair per entry of tag, so content must be at
	 * least as long as tag. The response body is decoded as UTF-8. Returns null on a timeout or
	 * any other failure, which MyThread maps to code 2. The connection is released in finally on
	 * every path.
	 */
	public String getDataFromHttpByPost(String url, String[] tag, String content[]) {
		String result = null;
		HttpClient httpClient = HttpMethod.gethttpClient();
		PostMethod postMethod = new PostMethod(url);
		NameValuePair[] nPair = new NameValuePair[tag.length];
		for (int i = 0; i < tag.length; i++)
			nPair[i] = new NameValuePair(tag[i], content[i]);
		postMethod.setRequestBody(nPair);
		// Encodes the request as UTF-8 to match how the response body is decoded below.
		postMethod.getParams().setContentCharset("utf-8");
		try {
			Log.e("正在连接中", "---");
			httpClient.executeMethod(postMethod);
			Log.e("正在连接中", "---");
			result = new String(postMethod.getResponseBody(), "utf-8");
			Log.e("连接完成", "--");
		} catch (ConnectTimeoutException e) {
			Log.e("网络连接超时", e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("网络连接失败", e.toString());
		} finally {
			postMethod.releaseConnection();
			Log.e("断开连接", "断开连接");
		}
		return result;
	}

	/**
	 * Performs the blocking request off the UI thread and reports exactly one Message to the
	 * handler it was given.
	 */
	private class MyThread extends Thread {
		private Context context;
		private Handler handler;
		private String[] tag;
		private String[] content;

		public MyThread(Context context, Handler handler, String[] tag,
				String[] content) {
			this.context = context;
			this.handler = handler;
			this.tag = tag;
			this.content = content;
		}

		@Override
		public void run() {
			// A fresh Message has what 0, which the handler reads as rejected credentials.
			Message message = new Message();
			deal = new VolunteerReadJson();
			String result = getDataFromHttpByPost("http://volunteer.example:8080/CNNCY/Mob/volMember_login.action",
					tag, content);
			Log.e("user", String.valueOf(result));
			// A null result (failed request) or a body starting with "<html>" maps to code 2.
			// Otherwise readDatas decides: non-empty gives 1 with the raw body attached as
			// "userinfo", empty gives 0, and an exception gives 2.
			if (result != null && !result.startsWith("<html>")) {
				try {
					if (deal.readDatas(result).length() > 0) {
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("userinfo", result);
						message.setData(bundle);
					} else if (deal.readDatas(result).length() == 0) {
						message.what = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 2;
				}
			} else {
				message.what = 2;
			}
			System.out.println("志愿者登录message.what== " + message.what + ";登录结果result === "
					+ result);
			// The dialog is dismissed before the message is posted, so it is already gone when the
			// handler shows its toast or leaves.
			pdDialog.cancel();
			pdDialog = null;
			handler.sendMessage(message);
		}
	}
}
