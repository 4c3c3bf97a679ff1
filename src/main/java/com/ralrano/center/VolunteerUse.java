/*
 * Shows the logged-in volunteer's name, number and two hour totals, all read from
 * VolunteerUserSharePerence as VolunteerLogin stored them. It also offers logout and back. Logout
 * clears the stored name, password and both flags, so the login screen next starts empty with
 * autologin off. Other saved details are left in place.
 */
package com.ralrano.center;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralrano.R;
import com.ralrano.volunteer.VolunteerMainActivity;

public class VolunteerUse extends Activity {
	private VolunteerUserSharePerence preference;
	private TextView history_time, now_time, user_title, login_name,
			volunteer_nb;
	private Button quit, backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.volunteer_use);
		quit = (Button) this.findViewById(R.id.volunteer_quit);
		backButton = (Button) this.findViewById(R.id.back_btn);
		login_name = (TextView) this.findViewById(R.id.login_name);
		volunteer_nb = (TextView) this.findViewById(R.id.volunteer_nb);
		history_time = (TextView) this.findViewById(R.id.history_time);
		now_time = (TextView) this.findViewById(R.id.now_time);
		user_title = (TextView) this.findViewById(R.id.user_title);

		preference = new VolunteerUserSharePerence(this);
		System.out.println("用户信息：：preferenc" + preference.getTrueName()
				+ preference.getvolunteerID());
		try {
			user_title.setText(preference.getTrueName() + "的个人中心");
			// 姓名 志愿编号
			login_name.setText(preference.getTrueName());
			volunteer_nb.setText(preference.getvolunteerID());
			// 历史时长 当前时长
			history_time.setText(preference.getoutServerTime() + "小时");
			now_time.setText(preference.getserverTime() + "小时");
		} catch (Exception e) {
		}

		quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared flag is cleared first so setLoginyes below stores false from it.
				// Resetting checkedstatus stops VolunteerLogin.initView from refilling the fields.
				VolunteerMainActivity.VolunteerIsLogin = false;
				preference.setUserName("");
				preference.setPassWord("");
				preference
						.setLoginyes(VolunteerMainActivity.VolunteerIsLogin);
				preference.setCheckedStatus(false);
				finish();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
