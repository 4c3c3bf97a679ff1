/*
 * Shows the details of one volunteer recruitment and lets a logged-in, approved user sign up for
 * it. onCreate parses the JSON from the "listdetail" extra into a list of ListDetail records. Only
 * when that yields a list does it build the screen from the first record and attach the click
 * listeners. Tapping the remark row toggles an embedded WebView that loads the recruitment's
 * content by its ID. Tapping apply either opens the login screen or starts a registration request,
 * whose reply reaches mhandler, which sets IsClick so that later taps are refused.
 */
package com.ralrano.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrano.R;
import com.ralrano.center.VolunteerLogin;
import com.ralrano.center.VolunteerUserSharePerence;

import java.util.ArrayList;

public class VolunteerRecruitDetail extends Activity {
	private VolunteerUserSharePerence perence;
	private Button back, apply;
	private TextView title, alltime, service_location, activity_type,
			need_number, service_number, every_time, telephone, status,
			link_man, sponsor, mobilephone, QQ, Email, link;// link_man联系人姓名，telephone，mobilephone，QQ和email联系方式的信息
	private String startdata, enddata;
	/**
	 * Must be present in the intent, because initActivity calls equals on it to choose how the
	 * apply button is shown.
	 */
	private String tag;// 来源页面标记，决定是否显示报名按钮
	public ArrayList<String> activitIdList;

	/**
	 * Plain holder filled by VolunteerReadJson.readListDetail; this class reads only element 0,
	 * and IsRegisted expects SQName to hold applicant user IDs separated by ", ".
	 */
	public static class ListDetail {
		String recruitID, title, coin, startDate, endDate, timeRemarks,
				recruitAdd, serviceType, topNum, tel, mobile, QQ, Email,
				linkMan, areaCode, status, SQName;
	}

	private ArrayList<ListDetail> listDetail;
	private TextView vol_time;// 活动时间
	// 横放网页
	private WebView content;
	private RelativeLayout remark_layout;
	private ImageView remark_arrow;
	private FrameLayout frame;
	private ProgressBar progressBar;
	private TextView loadingText;
	/**
	 * IsReg is overwritten on every IsRegisted call, so its initial value is never returned;
	 * IsClick turns true only when mhandler receives a success message.
	 */
	private Boolean IsReg = true;// 是否已经报名该用名
	private Boolean IsClick = false;// 是否点击了该项目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		perence = new VolunteerUserSharePerence(this);
		String result = getIntent().getStringExtra("listdetail");
		tag = getIntent().getStringExtra("tag");
		// If readListDetail throws, listDetail stays null, so the check below skips both the
		// layout and the listeners and the window shows no content.
		try {
			VolunteerReadJson deal = new VolunteerReadJson();
			listDetail = deal.readListDetail(result);
		} catch (Exception e) {
		}
		if (listDetail != null) {
			initActivity();
			setClickListener();
		}
	}

	private void initActivity() {
		setContentView(R.layout.volunteer_recruit_detail);
		back = (Button) findViewById(R.id.back_btn);
		apply = (Button) findViewById(R.id.apply);
		title = (TextView) findViewById(R.id.volunteer_recruit);
		alltime = (TextView) findViewById(R.id.alltime);
		service_location = (TextView) findViewById(R.id.service_location);
		activity_type = (TextView) findViewById(R.id.activity_type);
		need_number = (TextView) findViewById(R.id.need_number);
		service_number = (TextView) findViewById(R.id.service_number);
		telephone = (TextView) findViewById(R.id.telephone);
		status = (TextView) findViewById(R.id.status);
		link_man = (TextView) findViewById(R.id.link_man);
		mobilephone = (TextView) findViewById(R.id.mobile);
		QQ = (TextView) findViewById(R.id.qq);
		Email = (TextView) findViewById(R.id.email);
		link = (TextView) findViewById(R.id.link);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);// 进度条
		loadingText = (TextView) findViewById(R.id.loadingtext);// 正在加载
		frame = (FrameLayout) findViewById(R.id.frame);// 横放网圈
		content = (WebView) findViewById(R.id.content);
		remark_layout = (RelativeLayout) findViewById(R.id.remark_layout);
		remark_arrow = (ImageView) findViewById(R.id.remark_arrow);
		vol_time = (TextView) findViewById(R.id.vol_time);
		// Every field below comes from element 0, so the parsed list must hold at least one
		// record.
		title.setText(listDetail.get(0).title);
		// The coin value is shown twice: as accumulated hours and as service hours, each with the
		// 小时 suffix.
		alltime.setText("累计公益时间：" + listDetail.get(0).coin + "小时");
		service_location.setText(listDetail.get(0).recruitAdd);
		activity_type.setText(listDetail.get(0).serviceType);
		need_number.setText(listDetail.get(0).topNum);
		service_number.setText(listDetail.get(0).coin + "小时");
		link_man.setText(listDetail.get(0).linkMan);
		// Must run before the next line, because it fills startdata and enddata, which the time
		// text is built from.
		setTimeData();// 解析时间
		vol_time.setText(startdata + "-" + enddata + " 每天"
				+ listDetail.get(0).timeRemarks);
		// Only the exact status 招募结束 is shown as given; any other non-null status is shown as 招募中,
		// and a null status would throw here.
		if (listDetail.get(0).status.equals("招募结束")) {
			status.setText(listDetail.get(0).status);
		} else {
			status.setText("招募中");
		}
		// The landline is shown as area code, dash, number; for example, areaCode "010" and tel
		// "1234567" give "座机：010-1234567".
		if (listDetail.get(0).tel != null && listDetail.get(0).tel.length() > 0) {// 如果电话号码存在
			String tele = listDetail.get(0).areaCode + "-"
					+ listDetail.get(0).tel;
			if (telephone.getVisibility() == View.GONE) {
				telephone.setVisibility(View.VISIBLE);
				telephone.setText("座机：" + tele);
				telephone.setTextColor(getResources().getColor(R.color.black));
			} else if (telephone.getVisibility() == View.VISIBLE) {
				telephone.setVisibility(View.GONE);
			}
		} else {// 如果不存在其显示位置
			if (telephone.getVisibility() == View.VISIBLE) {
				telephone.setVisibility(View.GONE);
			}
		}
		// Mobile, QQ and Email follow the same pattern as the landline, each with its own label
		// prefix and black text.
		if (listDetail.get(0).mobile != null
				&& listDetail.get(0).mobile.length() > 0) {// 如果手机号码存在
			if (mobilephone.getVisibility() == View.GONE) {
				mobilephone.setVisibility(View.VISIBLE);
				mobilephone.setText("手机：" + listDetail.get(0).mobile);
				mobilephone.setTextColor(getResources().getColor(R.color.black));
			} else if (mobilephone.getVisibility() == View.VISIBLE) {
				mobilephone.setVisibility(View.GONE);
			}
		} else {// 如果不存在其显示位置
			if (mobilephone.getVisibility() == View.VISIBLE) {
				mobilephone.setVisibility(View.GONE);
			}
		}
		if (listDetail.get(0).QQ != null && listDetail.get(0).QQ.length() > 0) {// 如果qq存在
			if (QQ.getVisibility() == View.GONE) {
				QQ.setVisibility(View.VISIBLE);
				QQ.setText("QQ:" + listDetail.get(0).QQ);
				QQ.setTextColor(getResources().getColor(R.color.black));
			} else if (QQ.getVisibility() == View.VISIBLE) {
				QQ.setVisibility(View.GONE);
			}
		} else {// 如果不存在其显示位置
			if (QQ.getVisibility() == View.VISIBLE) {
				QQ.setVisibility(View.GONE);
			}
		}
		if (listDetail.get(0).Email != null
				&& listDetail.get(0).Email.length() > 0) {// 如果Email存在
			if (Email.getVisibility() == View.GONE) {
				Email.setVisibility(View.VISIBLE);
				Email.setText("Email:" + listDetail.get(0).Email);
				Email.setTextColor(getResources().getColor(R.color.black));
			} else if (Email.getVisibility() == View.VISIBLE) {
				Email.setVisibility(View.GONE);
			}
		} else {// 如果不存在其显示位置
			if (Email.getVisibility() == View.VISIBLE) {
				Email.setVisibility(View.GONE);
			}
		}
		// The fallback text appears only when all four contact fields are null or empty.
		if ((listDetail.get(0).tel == null || listDetail.get(0).tel.length() == 0)
				&& (listDetail.get(0).mobile == null || listDetail.get(0).mobile.length() == 0)
				&& (listDetail.get(0).QQ == null || listDetail.get(0).QQ.length() == 0)
				&& (listDetail.get(0).Email == null || listDetail.get(0).Email.length() == 0)) {// 如果没有任何联系方式
			if (link.getVisibility() == View.GONE) {
				link.setVisibility(View.VISIBLE);
				link.setText("暂无联系方式");
			} else if (link.getVisibility() == View.VISIBLE) {
				link.setVisibility(View.GONE);
			}
		}
		System.out.println("listDetail.get(0).status="
				+ listDetail.get(0).status);
		// When opened from VolunteerList, apply is hidden for an ended recruitment and shown
		// otherwise; from VolunteerMyList it is always hidden; any other tag leaves the layout's
		// default.
		if (tag.equals(VolunteerList.tag)) {
			if (apply.getVisibility() == View.GONE) {
				apply.setVisibility(View.VISIBLE);
			}
			if (listDetail.get(0).status.equals("招募结束")) {
				System.out.println("oooooooooooooooooooooo");
				if (apply.getVisibility() == View.VISIBLE) {
					apply.setVisibility(View.GONE);
				}
			} else {
				if (apply.getVisibility() == View.GONE) {
					apply.setVisibility(View.VISIBLE);
				}
			}
		} else if (tag.equals(VolunteerMyList.tag)) {
			if (apply.getVisibility() == View.VISIBLE) {
				apply.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Must run after initActivity, since every listener uses views and data that initActivity sets
	 * up.
	 */
	private void setClickListener() {
		remark_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recruitment ID is appended as the RecruitID query parameter of the content
				// page address.
				String ID = listDetail.get(0).recruitID;
				String contenturl = "http://mob.volunteer.example:8080/CNNCY/volRecruit_ServerContent.action?RecruitID="
						+ ID;
				// The first tap shows the frame, turns the arrow down and loads the page; the next
				// tap hides it and turns the arrow up. Each reopening loads the page again and
				// installs a new client.
				if (frame.getVisibility() == View.GONE) {
					frame.setVisibility(View.VISIBLE);
					remark_arrow.setImageResource(R.drawable.remark_arrow_down);
					content.loadUrl(contenturl);
					content.getSettings().setJavaScriptEnabled(true);
					content.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							// Links clicked in the page open in this same WebView, and returning
							// true tells the WebView the load has been handled here.
							view.loadUrl(url);
							// 如果不需要其他对点击链接事件的处理返回true，否则返回false
							return true;
						}

						@Override
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							// The progress bar and loading text show while a page loads and become
							// INVISIBLE afterwards, which keeps their space in the layout.
							progressBar.setVisibility(View.VISIBLE);
							loadingText.setVisibility(View.VISIBLE);
							super.onPageStarted(view, url, favicon);
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							progressBar.setVisibility(View.INVISIBLE);
							loadingText.setVisibility(View.INVISIBLE);
							super.onPageFinished(view, url);
						}
					});
				} else if (frame.getVisibility() == View.VISIBLE) {
					frame.setVisibility(View.GONE);
					remark_arrow.setImageResource(R.drawable.remark_arrow_up);
				}
			}

		});
		apply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("======="
								+ perence.getUserStatus().equals("1") + "===="
								+ perence.getLoginyes() + "===="
								+ VolunteerMainActivity.VolunteerIsLogin);
						// The user counts as logged out only when both the stored flag and
						// VolunteerMainActivity.VolunteerIsLogin are false; the login screen then
						// receives turntoactivity "Listdetail".
						if (perence.getLoginyes() == false
								&& VolunteerMainActivity.VolunteerIsLogin == false) {
							Intent intent3 = new Intent(
									VolunteerRecruitDetail.this,
									VolunteerLogin.class);
							intent3.putExtra("turntoactivity", "Listdetail");
							startActivity(intent3);// 点击报名按钮后进行用户是否需要登录的判断
						} else {
							// 用户已登入
							if (perence.getUserStatus().equals("1")) {// 用户已通过审核
								// IsClick blocks a repeat request after a success in this session,
								// because SQName comes from the intent and does not yet list the
								// user. The parameter names and values are parallel arrays, and
								// the reply arrives at mhandler.
								if (!IsRegisted() && !IsClick) {
									new VolHttpThread(VolunteerRecruitDetail.this,
											mhandler, VolHttpThread.VolRegister_Reg)
											.doStart(
													new String[] { "UserID",
															"RecruitID" },
													new String[] {
															perence.getUserId(),
															listDetail.get(0).recruitID });
								} else {
									Toast.makeText(VolunteerRecruitDetail.this,
											"您已领取过该项目", Toast.LENGTH_SHORT)
											.show();
								}
							} else {// 用户未通过审核
								Toast.makeText(VolunteerRecruitDetail.this,
										"审核未通过，不能领取招募", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Keeps only the text before the first space and splits it on '-'; for example, "Y-M-D hh:mm"
	 * becomes "Y年M月D日". A date with fewer than three dash-separated parts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void setTimeData() {
		String[] res = listDetail.get(0).startDate.split(" ");
		String[] Startdate = res[0].split("-");
		startdata = Startdate[0] + "年" + Startdate[1] + "月" + Startdate[2] + "日";
		String[] res1 = listDetail.get(0).endDate.split(" ");
		String[] Enddate = res1[0].split("-");
		enddata = Enddate[0] + "年" + Enddate[1] + "月" + Enddate[2] + "日";
	}

	/**
	 * Runs on the main thread. what 0 reports a network error, what 1 marks the registration as
	 * done, and any other value is ignored.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(VolunteerRecruitDetail.this, "网络连接错误", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:// 领取成功
				IsClick = true;
				Toast.makeText(VolunteerRecruitDetail.this,
						"招募令已领取，等待审核", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Splits on exactly ", "; for example, SQName "12, 34" with user ID "34" returns true, but
	 * "12,34" stays one element and does not match. An empty SQName gives false, and a null one
	 * throws.
	 */
	private Boolean IsRegisted() {// 判断是否领取过指定的项目
		String userId = perence.getUserId();
		if (listDetail.get(0).SQName.length() != 0) {
			String[] applicants = listDetail.get(0).SQName.split(", ");
			for (int i = 0; i < applicants.length; i++) {
				if (userId.equals(applicants[i])) {
					IsReg = true;
					break;
				} else {
					IsReg = false;
				}
			}
		} else {
			IsReg = false;
		}
		return IsReg;
	}

	/**
	 * Only logs a message; the details are not reloaded after returning from login, so the screen
	 * keeps the data it was given at start.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("listdetail_onresume");
	}

}
