/*
 * Shows the signed-in user's registrations as a paged list of ten rows per page. onCreate requests
 * page 1, and myListStartHandler parses the reply into mylistdata and total, then calls initView
 * to attach the adapter and, when needed, the "more" footer. myOnClickListener handles taps: a row
 * tap fetches details through myHandler, which opens VolunteerRecruitDetail, and a footer tap
 * requests page pageIndex+1 through moreHandler, which appends rows. The cancel button on a
 * pending row stores its position in location before sending the request, so myHandler can remove
 * that row when the reply arrives.
 */
package com.ralrano.volunteer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrano.R;
import com.ralrano.center.VolunteerUserSharePerence;

import java.util.ArrayList;

public class VolunteerMyList extends Activity {
	private VolunteerUserSharePerence preference;
	private ListView mylist;
	private Button back;
	/**
	 * Rows from every loaded page, in order; adapter positions map directly to indexes here, so
	 * the footer sits at position size().
	 */
	private ArrayList<VolunteerReadJson.MyListData> mylistdata;
	private VolunteerReadJson deal;
	/**
	 * Added to the detail bundle under "tag" before VolunteerRecruitDetail is started.
	 */
	public static String tag="mylist";
	private MyAdapter adapter;
	/**
	 * Last page successfully loaded; set to 1 by initView and raised only by moreHandler after a
	 * page parses.
	 */
	private int pageIndex;
	/**
	 * Page count from the latest reply's TotalPage; the footer is kept only while pageIndex <
	 * total.
	 */
	private int total;
	private LinearLayout more;
	/**
	 * Page number asked for by the latest footer tap; moreHandler compares it with pageIndex to
	 * drop a reply for a page already merged.
	 */
	private int nextIndex;
	/**
	 * Row whose cancellation is in flight, read back by myHandler case 2.
	 */
	private int location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.volunteer_mylist);
		mylist = (ListView) findViewById(R.id.my_list);
		back = (Button) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		preference = new VolunteerUserSharePerence(this);
		// The first page request uses page "1" and limit "10"; its reply arrives at
		// myListStartHandler.
		new VolHttpThread(this, myListStartHandler, VolHttpThread.VolMy_List)
				.doStart(new String[] { "UserID", "pageID", "limit" },
						new String[] { preference.getUserId(), "1", "10" });

	}

	/**
	 * A what 3 message carries the reply text under "myRegister", and what 2 shows the
	 * network-error toast.
	 */
	private Handler myListStartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(VolunteerMyList.this, "网络连接出错",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				String myRegister = msg.getData().getString("myRegister");
				deal = new VolunteerReadJson();
				try {
					String tmp = deal.readDatas(myRegister);
					// readDatas returns the raw "datas" value; when it is empty, initView is
					// skipped and the list never gets an adapter.
					if (tmp.length() == 0) {
						
							Toast.makeText(VolunteerMyList.this, "没有相关数据", Toast.LENGTH_SHORT)
									.show();
						
					} else {
						VolunteerReadJson.MyRecList myList = deal
								.getMyRecList(myRegister);
						// If getMyRecList hit a JSONException, this is 0 and the row list is null;
						// getCount then reports 0 rather than failing.
						total = myList.totalPage;
						mylistdata = myList.myreclist_data;
						initView();
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				// Installed on every path, including parse failures, because the listener reads
				// mylistdata only when a row is tapped.
				myOnClickListener();
				break;
			}
		}
	};

	private void initView() {
		
		// The footer is added before setAdapter because older platform versions accept footers
		// only before an adapter is set. For example, total 3 shows the footer, while total 1
		// leaves it off.
		more = (LinearLayout) View.inflate(VolunteerMyList.this,
				R.layout.volunteer_more, null);
		pageIndex = 1;
		if (pageIndex < total) {
			mylist.addFooterView(more);
		}
		
		adapter=new MyAdapter(VolunteerMyList.this);
		mylist.setAdapter(adapter);
	}

	private void myOnClickListener() {
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String userId = preference.getUserId();
				// Positions below size() are data rows. With 10 rows, a tap at position 10 is the
				// footer.
				if (position < mylistdata.size()) {
					new VolHttpThread(VolunteerMyList.this, myHandler,
							VolHttpThread.GetListDetail).doStart(
							new String[] { "recruitID" },
							new String[] { mylistdata.get(position).recID });
				} else {
					if (pageIndex < total) {
						// The requested page is recorded before the request so moreHandler can
						// tell whether its reply is new.
						nextIndex = pageIndex + 1;
						new VolHttpThread(VolunteerMyList.this, moreHandler,
								VolHttpThread.VolMy_List).doStart(new String[] {
								"UserID", "pageID", "limit" }, new String[] {
								userId, nextIndex + "", "10" });

					} else {
						Toast.makeText(VolunteerMyList.this, "没有更多的数据",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(VolunteerMyList.this, "网络连接出错",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Bundle bundle = msg.getData();
				// The bundle already holds the detail reply from the thread; tag is added to it.
				bundle.putString("tag", tag);
				Intent intent = new Intent(VolunteerMyList.this,
						VolunteerRecruitDetail.class).putExtras(bundle);
				startActivity(intent);
				break;
			case 2:
				// Removes the row chosen in the cancel dialog and redraws without another list
				// request.
				mylistdata.remove(location);
				adapter.notifyDataSetChanged();
				Toast.makeText(VolunteerMyList.this, "您已经取消该项目的报名",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	private Handler moreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(VolunteerMyList.this, "网络连接出错",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				String list = msg.getData().getString("myRegister");
				String s = null;
				try {
					s = deal.readDatas(list);

				} catch (Exception e) {
					break;
				}
				// A second reply for the same page (the footer tapped twice) is dropped.
				if (pageIndex >= nextIndex) {
					break;
				}
				// An empty page means there is nothing further: the footer is removed and
				// pageIndex stays where it was.
				if (s.length() == 0) {
					
						mylist.removeFooterView(more);
						Toast.makeText(VolunteerMyList.this, "已是最后一页",
								Toast.LENGTH_SHORT).show();
					
				} else {
					try {
						VolunteerReadJson.MyRecList res = deal.getMyRecList(list);
						total = res.totalPage;
						mylistdata.addAll(res.myreclist_data);
						// Example: with pageIndex 1, nextIndex 2 and total 2, pageIndex becomes 2,
						// which is at least total, so the footer is removed.
						pageIndex = nextIndex;
						System.out.println("pageIndex=" + pageIndex);
						System.out.println("total=" + total);
						if (pageIndex >= total) {
							mylist.removeFooterView(more);
							Toast.makeText(VolunteerMyList.this, "已到最后一页！",
									Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();

					} catch (Exception e) {
						System.out.println("解析出错");
					}

				}
				break;

			}
		}

	};

	public class MyAdapter extends BaseAdapter {
		private Context context;

		private MyAdapter(Context context) {
			this.context = context;

		}

		@Override
		public int getCount() {

			// mylistdata is null until the first page has been parsed.
			return (mylistdata == null) ? 0 : mylistdata.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself; callers get rows from mylistdata, not from this method.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Each inflated row looks up its views once and keeps them in a Holder stored as the
			// view's tag, for reuse when it is recycled.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context,
						R.layout.volunteer_mylist_adapter, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.action_name);
				holder.place_type = (TextView) convertView
						.findViewById(R.id.place_type);
				holder.condition = (TextView) convertView
						.findViewById(R.id.condition);
				holder.cancle = (TextView) convertView.findViewById(R.id.cancle);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.name.setText(mylistdata.get(position).title);
			holder.place_type.setText(mylistdata.get(position).commName + "/"
					+ mylistdata.get(position).serviceType);
			// registerType "0" and "1" choose the status text; "1" also swaps the cancel button's
			// background.
			if(mylistdata.get(position).registerType.equals("0")){
				holder.condition.setText("已报名，等待审核");
			}else if(mylistdata.get(position).registerType.equals("1")){
				holder.condition.setText("审核通过");
				holder.cancle.setBackgroundResource(R.drawable.vol_baoming);
			}
			// The listener is replaced on every bind so it uses this call's position, even when
			// the view is recycled.
			holder.cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only rows with registerType "0" open the confirm dialog; the "1" branch does
					// nothing.
					if (mylistdata.get(position).registerType.equals("0")) {
						new AlertDialog.Builder(context)
						.setTitle("确定取消报名？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// remember the row being cancelled so the reply removes it
										location = position;
										new VolHttpThread(
												VolunteerMyList.this,
												myHandler,
												VolHttpThread.Register_Cancle)
												.doStart(
														new String[] {
																"UserID",
																"RecruitID" },
														new String[] {
																preference
																		.getUserId(),
																mylistdata
																		.get(location).recID});
									}
								}).show();

					} else if (mylistdata.get(position).registerType.equals("1")) {
						
					}
				}
			});
			return convertView;
		}

	}
	/**
	 * Cached child views for one list row.
	 */
	private class Holder {
		TextView name, place_type,condition,cancle;
	}
}
