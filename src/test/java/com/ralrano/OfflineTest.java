package com.ralrano;

import static com.ralrano.AppRule.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.ralrano.center.VolunteerLogin;
import com.ralrano.volunteer.VolunteerList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Without a network, screens say so instead of asking the server. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
	@Rule
	public AppRule app = new AppRule();

	@Test
	public void listAndLoginSayThereIsNoNetwork() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.setupActivity(VolunteerList.class);
		assertEquals("无法连接网络", toast());
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		VolunteerLogin login = Robolectric.buildActivity(VolunteerLogin.class,
				new Intent().putExtra("turntoactivity", "centerBt")).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.volunteer_login).performClick();
		assertEquals("无法连接网络", toast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}
}
