package com.ralrano;

import static com.ralrano.AppRule.rowText;
import static com.ralrano.AppRule.tapRow;
import static com.ralrano.AppRule.toast;
import static com.ralrano.AppRule.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrano.volunteer.VolunteerList;
import com.ralrano.volunteer.VolunteerRecruitDetail;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The recruitment list: first load, street and community filters, title search, paging, rows. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {
	@Rule
	public AppRule app = new AppRule();

	private VolunteerList activity;
	private ListView list;

	@Before
	public void open() {
		activity = Robolectric.setupActivity(VolunteerList.class);
		settle();
		list = activity.findViewById(R.id.recruit_list);
	}

	private int rows() {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private String filter(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks an item of the dialog that a filter opens, and waits for the list to change. */
	private void pick(int filterId, int item) {
		activity.findViewById(filterId).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		settle();
	}

	@Test
	public void firstPageCitiesAndStreetsLoad() {
		assertEquals("宁波市", filter(R.id.tv_filter1));
		assertEquals(10, rows());
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("敬老院陪护", rowText(list, 0, R.id.action_name));
		assertEquals("鼓楼社区/助老服务", rowText(list, 0, R.id.place_type));
		assertEquals("招募中", rowText(list, 0, R.id.condition));
		activity.findViewById(R.id.filter2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, dialog.getListView().getAdapter().getCount());
		assertEquals("海曙区", dialog.getListView().getAdapter().getItem(1));
	}

	@Test
	public void streetFilterShowsTheStreetThenTheWholeCityAgain() {
		pick(R.id.filter2, 2);
		assertEquals("江北区", filter(R.id.tv_filter2));
		assertEquals(6, rows());
		assertEquals("白沙社区义务理发", rowText(list, 0, R.id.action_name));
		assertEquals(0, list.getFooterViewsCount());
		pick(R.id.filter2, 0);
		assertEquals("全部", filter(R.id.tv_filter2));
		assertEquals(10, rows());
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void communityFilterShowsThatCommunity() {
		pick(R.id.filter2, 3);
		assertEquals(6, rows());
		pick(R.id.filter3, 2);
		assertEquals("福明社区", filter(R.id.tv_filter3));
		assertEquals(3, rows());
		assertEquals("福明社区反诈宣传", rowText(list, 0, R.id.action_name));
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void streetWithoutNoticesEmptiesTheList() {
		pick(R.id.filter2, 4);
		assertEquals(0, rows());
		assertEquals("暂无相关信息", toast());
	}

	@Test
	public void titleSearchFindsMatchesOrEmptiesTheList() {
		EditText edit = activity.findViewById(R.id.search_edit);
		activity.findViewById(R.id.search_bt).performClick();
		assertEquals("搜索内容不能为空", toast());
		edit.setText("敬老");
		activity.findViewById(R.id.search_bt).performClick();
		settle();
		assertEquals(3, rows());
		assertEquals("敬老院节日慰问", rowText(list, 1, R.id.action_name));
		assertEquals("", edit.getText().toString());
		edit.setText("没有这个标题");
		activity.findViewById(R.id.search_bt).performClick();
		settle();
		assertEquals(0, rows());
		assertEquals("暂无相关信息", toast());
	}

	@Test
	public void moreRowAppendsPagesUntilTheLast() {
		tapRow(list, 10);
		tapRow(list, 10); // a second tap before the page arrives
		settle();
		assertEquals(20, rows());
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("社区文艺演出服务", rowText(list, 17, R.id.action_name));
		tapRow(list, 20);
		settle();
		assertEquals(24, rows());
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void tappedRowOpensItsDetail() {
		tapRow(list, 3);
		settle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VolunteerRecruitDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals("reglist", intent.getStringExtra("tag"));
		VolunteerRecruitDetail detail = Robolectric.buildActivity(VolunteerRecruitDetail.class, intent)
				.setup().get();
		assertEquals("交通路口文明引导",
				((TextView) detail.findViewById(R.id.volunteer_recruit)).getText().toString());
	}
}
