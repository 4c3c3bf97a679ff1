package com.ralrano;

import static com.ralrano.AppRule.logIn;
import static com.ralrano.AppRule.rowText;
import static com.ralrano.AppRule.settle;
import static com.ralrano.AppRule.tapRow;
import static com.ralrano.AppRule.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrano.volunteer.VolunteerMyList;
import com.ralrano.volunteer.VolunteerRecruitDetail;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's own sign-ups: pages, states, detail, and cancelling a pending one. */
@RunWith(RobolectricTestRunner.class)
public class MyListTest {
	@Rule
	public AppRule app = new AppRule();

	private VolunteerMyList activity;
	private ListView list;

	/** Logs in from the main menu's "my sign-ups" button, and opens the screen it leads to. */
	@Before
	public void open() {
		Intent intent = shadowOf(logIn("zhangsan", "123456", "mylistBt")).getNextStartedActivity();
		activity = Robolectric.buildActivity(VolunteerMyList.class, intent).setup().get();
		settle();
		list = activity.findViewById(R.id.my_list);
	}

	private int rows() {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void firstPageShowsStatesAndMorePagesFollowToTheLast() {
		assertEquals(10, rows());
		assertEquals("敬老院陪护", rowText(list, 0, R.id.action_name));
		assertEquals("鼓楼社区/助老服务", rowText(list, 0, R.id.place_type));
		assertEquals("审核通过", rowText(list, 0, R.id.condition));
		assertEquals("已报名，等待审核", rowText(list, 1, R.id.condition));
		tapRow(list, 10);
		tapRow(list, 10); // a second tap before the page arrives
		settle();
		assertEquals(12, rows());
		assertEquals("东胜社区助残服务", rowText(list, 11, R.id.action_name));
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("已到最后一页！", toast());
	}

	@Test
	public void withTheServerDownTheMoreRowAndTheFirstPageSaySo() {
		app.after(); // the server goes down
		tapRow(list, 10);
		settle();
		assertEquals("网络连接出错", toast());
		assertEquals(10, rows());
		ShadowToast.reset();
		Robolectric.setupActivity(VolunteerMyList.class);
		settle();
		assertEquals("网络连接出错", toast());
	}

	@Test
	public void tappedRowOpensItsDetailWithoutTheSignUpButton() {
		tapRow(list, 2);
		settle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		VolunteerRecruitDetail detail = Robolectric.buildActivity(VolunteerRecruitDetail.class, intent)
				.setup().get();
		assertEquals("图书馆图书整理",
				((TextView) detail.findViewById(R.id.volunteer_recruit)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.apply).getVisibility());
	}

	@Test
	public void cancellingAPendingSignUpRemovesItsRow() {
		list.getAdapter().getView(1, null, list).findViewById(R.id.cancle).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定取消报名？", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		list.post(() -> rowText(list, 5, R.id.action_name)); // the list redraws before the reply
		settle();
		assertEquals("您已经取消该项目的报名", toast());
		assertEquals(9, rows());
		assertEquals("图书馆图书整理", rowText(list, 1, R.id.action_name));
		VolunteerMyList again = Robolectric.setupActivity(VolunteerMyList.class);
		settle();
		ListView reloaded = again.findViewById(R.id.my_list);
		assertEquals("图书馆图书整理", rowText(reloaded, 1, R.id.action_name));
	}

	@Test
	public void approvedRowsHaveNoCancelAndARefusedCancelKeepsTheRow() {
		list.getAdapter().getView(0, null, list).findViewById(R.id.cancle).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		list.getAdapter().getView(1, null, list).findViewById(R.id.cancle).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		VolunteerMyList elsewhere = Robolectric.setupActivity(VolunteerMyList.class);
		settle();
		ListView other = elsewhere.findViewById(R.id.my_list);
		other.getAdapter().getView(1, null, other).findViewById(R.id.cancle).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("网络连接出错", toast());
		assertEquals(10, rows());
	}
}
