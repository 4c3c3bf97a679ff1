/*
 * Main menu screen with three buttons. The list button always opens VolunteerList. The other two
 * open VolunteerMyList or VolunteerUse when the user counts as logged in; otherwise they open
 * VolunteerLogin with an extra naming the pressed button.
 */
package com.ralrano.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.ralrano.R;
import com.ralrano.center.VolunteerLogin;
import com.ralrano.center.VolunteerUse;
import com.ralrano.center.VolunteerUserSharePerence;

public class VolunteerMainActivity extends Activity {

	private Button listBt;
	private Button mylistBt;
	private Button centerBt;
	public VolunteerUserSharePerence VolunteerPerence;
	/**
	 * Public and static, so it is shared by every instance and can be set from other classes;
	 * onCreate resets it to false each time this screen is created.
	 */
	public static boolean VolunteerIsLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.volunteer_main);
		VolunteerIsLogin = false;
		
		// getLoginyes is checked together with the static flag, and the user counts as logged in
		// when either is true.
		VolunteerPerence=new VolunteerUserSharePerence(this);
		listBt = (Button) findViewById(R.id.list);
		mylistBt = (Button) findViewById(R.id.mylist);
		centerBt = (Button) findViewById(R.id.center);

		listBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {	
			Intent intent = new Intent(VolunteerMainActivity.this,
							VolunteerList.class);
					startActivity(intent);
			
			}
		});
		mylistBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both flags must be false to send the user to log in first.
				if (VolunteerPerence.getLoginyes() == false&& VolunteerIsLogin == false) {
					Intent intent = new Intent(VolunteerMainActivity.this,
							VolunteerLogin.class);
					// Records which button was pressed under the turntoactivity key.
					intent.putExtra("turntoactivity", "mylistBt");
					startActivity(intent);
				} else {
					Intent intent = new Intent(VolunteerMainActivity.this,
							VolunteerMyList.class);
					startActivity(intent);
				}
			
			}
		});
		centerBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("VolunteerPerence.getLoginyes()==="+VolunteerPerence.getLoginyes()+";;;VolunteerIsLogin"+VolunteerIsLogin);
				if (VolunteerPerence.getLoginyes() == false&& VolunteerIsLogin == false) {
					Intent intent = new Intent(VolunteerMainActivity.this,
							VolunteerLogin.class);
					// Same login redirect as the my-list button, tagged with this button's value
					// instead.
					intent.putExtra("turntoactivity", "centerBt");
					startActivity(intent);
				} else {
					Intent intent = new Intent(VolunteerMainActivity.this,
							VolunteerUse.class);
					startActivity(intent);
				}
			
			}
		});
	}

}
