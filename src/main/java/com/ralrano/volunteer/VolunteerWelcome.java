/*
 * Shows a splash layout for about a second and then opens VolunteerMainActivity. A background
 * thread sleeps 1000 ms and posts message 2 to MessageHandler, which runs on the main thread,
 * starts the main screen and finishes this one so that Back does not return here.
 */
package com.ralrano.volunteer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.ralrano.R;

public class VolunteerWelcome extends Activity {
	private DisplayMetrics dm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.volunteer_welcome);
		// The screen size is only logged; dm is not used anywhere else.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		System.out.println("手机屏幕分辨率为:" + dm.widthPixels + "　*　" + dm.heightPixels);
		WindowManager windowManager =(WindowManager) getSystemService(Context.WINDOW_SERVICE);
        System.out.println(windowManager.getDefaultDisplay().getWidth());
		new Thread(new Runnable() {// 延时一秒后进入主界面
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					Message m = new Message();
					m.what = 2;
					MessageHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	Handler MessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// If the activity was left during the delay, the main screen is not started.
				if (isFinishing()) {// 用户已按返回键离开
					break;
				}
				Intent intent = new Intent(VolunteerWelcome.this, VolunteerMainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

}
