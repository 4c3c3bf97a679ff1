package com.ralrano;

import static com.ralrano.AppRule.logIn;
import static com.ralrano.AppRule.settle;
import static com.ralrano.AppRule.tapRow;
import static com.ralrano.AppRule.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrano.center.VolunteerLogin;
import com.ralrano.volunteer.VolunteerList;
import com.ralrano.volunteer.VolunteerRecruitDetail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A notice's detail, its description, and signing up for it. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	@Rule
	public AppRule app = new AppRule();

	/** Opens the list and the detail of one of its first rows, as a user taps them. */
	private static VolunteerRecruitDetail open(int row) {
		VolunteerList list = Robolectric.setupActivity(VolunteerList.class);
		settle();
		tapRow(list.findViewById(R.id.recruit_list), row);
		settle();
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(VolunteerRecruitDetail.class, intent).setup().get();
	}

	private static String text(VolunteerRecruitDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private static int shown(VolunteerRecruitDetail detail, int id) {
		return detail.findViewById(id).getVisibility();
	}

	@Test
	public void detailShowsItsFieldsContactsAndSignUpButton() {
		VolunteerRecruitDetail detail = open(0);
		assertEquals("敬老院陪护", text(detail, R.id.volunteer_recruit));
		assertEquals("累计公益时间：2小时", text(detail, R.id.alltime));
		assertEquals("海曙区鼓楼街道", text(detail, R.id.service_location));
		assertEquals("2024年04月01日-2024年05月01日 每天8:00-11:00", text(detail, R.id.vol_time));
		assertEquals("招募中", text(detail, R.id.status));
		assertEquals("座机：0574-87654321", text(detail, R.id.telephone));
		assertEquals("手机：13800000001", text(detail, R.id.mobile));
		assertEquals(View.GONE, shown(detail, R.id.qq));
		assertEquals(View.GONE, shown(detail, R.id.link));
		assertEquals(View.VISIBLE, shown(detail, R.id.apply));
	}

	@Test
	public void endedNoticeWithoutContactsHasNoSignUpButton() {
		VolunteerRecruitDetail ended = open(2);
		assertEquals("招募结束", text(ended, R.id.status));
		assertEquals(View.GONE, shown(ended, R.id.apply));
		VolunteerRecruitDetail noContact = open(3);
		assertEquals("暂无联系方式", text(noContact, R.id.link));
		assertEquals(View.GONE, shown(noContact, R.id.telephone));
	}

	@Test
	public void remarkRowShowsTheFrameAndLoadsTheContentPage() {
		VolunteerRecruitDetail detail = open(3);
		detail.findViewById(R.id.remark_layout).performClick();
		assertEquals(View.VISIBLE, shown(detail, R.id.frame));
		WebView content = detail.findViewById(R.id.content);
		assertEquals("http://mob.volunteer.example:8080/CNNCY/volRecruit_ServerContent.action?RecruitID=2004",
				shadowOf(content).getLastLoadedUrl());
		detail.findViewById(R.id.remark_layout).performClick();
		assertEquals(View.GONE, shown(detail, R.id.frame));
	}

	@Test
	public void signUpLogsInFirstThenSignsUpOnce() {
		VolunteerRecruitDetail detail = open(3);
		detail.findViewById(R.id.apply).performClick();
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(VolunteerLogin.class.getName(), login.getComponent().getClassName());
		assertEquals("Listdetail", login.getStringExtra("turntoactivity"));
		logIn("zhangsan", "123456", "Listdetail");
		detail.findViewById(R.id.apply).performClick();
		settle();
		assertEquals("招募令已领取，等待审核", toast());
		open(3).findViewById(R.id.apply).performClick();
		assertEquals("您已领取过该项目", toast());
	}

	@Test
	public void signUpWithTheServerDownSaysSo() {
		logIn("zhangsan", "123456", "Listdetail");
		VolunteerRecruitDetail detail = open(3);
		app.after(); // the server goes down
		detail.findViewById(R.id.apply).performClick();
		settle();
		assertEquals("网络连接错误", toast());
	}

	@Test
	public void unapprovedUserCannotSignUp() {
		logIn("lisi", "654321", "Listdetail");
		open(0).findViewById(R.id.apply).performClick();
		assertEquals("审核未通过，不能领取招募", toast());
	}
}
