package com.ralrano;

import static com.ralrano.AppRule.logIn;
import static com.ralrano.AppRule.settle;
import static com.ralrano.AppRule.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrano.center.VolunteerLogin;
import com.ralrano.center.VolunteerUse;
import com.ralrano.center.VolunteerUserSharePerence;
import com.ralrano.volunteer.VolunteerList;
import com.ralrano.volunteer.VolunteerMainActivity;
import com.ralrano.volunteer.VolunteerMyList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main menu, logging in, and the user centre. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public AppRule app = new AppRule();

	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void menuGoesThroughLoginWhileNobodyIsLoggedIn() {
		VolunteerMainActivity menu = Robolectric.setupActivity(VolunteerMainActivity.class);
		assertEquals(VolunteerList.class.getName(), tap(menu, R.id.list).getComponent().getClassName());
		Intent mine = tap(menu, R.id.mylist);
		assertEquals(VolunteerLogin.class.getName(), mine.getComponent().getClassName());
		assertEquals("mylistBt", mine.getStringExtra("turntoactivity"));
		assertEquals("centerBt", tap(menu, R.id.center).getStringExtra("turntoactivity"));
		logIn("zhangsan", "123456", "Listdetail");
		assertEquals(VolunteerMyList.class.getName(), tap(menu, R.id.mylist).getComponent().getClassName());
		assertEquals(VolunteerUse.class.getName(), tap(menu, R.id.center).getComponent().getClassName());
	}

	@Test
	public void goodLoginStoresTheProfileAndGoesWhereAsked() {
		VolunteerLogin login = logIn("zhangsan", "123456", "centerBt");
		assertTrue(login.isFinishing());
		assertEquals(VolunteerUse.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		VolunteerUserSharePerence profile = new VolunteerUserSharePerence(login);
		assertEquals("1001", profile.getUserId());
		assertEquals("1", profile.getUserStatus());
		assertEquals("张三", profile.getTrueName());
		assertEquals(VolunteerMyList.class.getName(), shadowOf(logIn("zhangsan", "123456", "mylistBt"))
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldsAndABadPasswordAreRefused() {
		VolunteerLogin login = Robolectric.buildActivity(VolunteerLogin.class,
				new Intent().putExtra("turntoactivity", "centerBt")).setup().get();
		login.findViewById(R.id.volunteer_login).performClick();
		assertEquals("请您输入用户名！", toast());
		((EditText) login.findViewById(R.id.username)).setText("zhangsan");
		login.findViewById(R.id.volunteer_login).performClick();
		assertEquals("请您输入密码！", toast());
		((EditText) login.findViewById(R.id.password)).setText("wrong");
		login.findViewById(R.id.volunteer_login).performClick();
		settle();
		assertEquals("用户名不存在或密码错误", toast());
		assertFalse(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberMeRefillsTheFieldsAndAutoLoginSkipsLogin() {
		VolunteerLogin login = Robolectric.buildActivity(VolunteerLogin.class,
				new Intent().putExtra("turntoactivity", "centerBt")).setup().get();
		((CheckBox) login.findViewById(R.id.health_checkbox2)).setChecked(true);
		assertTrue(((CheckBox) login.findViewById(R.id.health_checkbox)).isChecked());
		((EditText) login.findViewById(R.id.username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.volunteer_login).performClick();
		settle();
		VolunteerLogin again = Robolectric.setupActivity(VolunteerLogin.class);
		assertEquals("zhangsan", text(again, R.id.username));
		assertEquals("123456", text(again, R.id.password));
		VolunteerMainActivity menu = Robolectric.setupActivity(VolunteerMainActivity.class);
		assertEquals(VolunteerUse.class.getName(), tap(menu, R.id.center).getComponent().getClassName());
	}

	@Test
	public void userCentreShowsTheUserAndQuitLogsOut() {
		logIn("zhangsan", "123456", "centerBt");
		VolunteerUse centre = Robolectric.setupActivity(VolunteerUse.class);
		assertEquals("张三的个人中心", text(centre, R.id.user_title));
		assertEquals("张三", text(centre, R.id.login_name));
		assertEquals("NB2024001", text(centre, R.id.volunteer_nb));
		assertEquals("120小时", text(centre, R.id.history_time));
		assertEquals("36小时", text(centre, R.id.now_time));
		centre.findViewById(R.id.volunteer_quit).performClick();
		assertTrue(centre.isFinishing());
		VolunteerMainActivity menu = Robolectric.setupActivity(VolunteerMainActivity.class);
		assertEquals(VolunteerLogin.class.getName(), tap(menu, R.id.center).getComponent().getClassName());
		assertEquals("", new VolunteerUserSharePerence(RuntimeEnvironment.getApplication()).getUserName());
	}
}
