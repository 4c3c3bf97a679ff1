/*
 * Turns server JSON replies into plain holder objects. Every reader parses the text as a
 * JSONObject and reads its "datas" member, either as a string (readDatas, readRegisterStatus) or
 * as an array whose objects are copied field by field into a holder class. The paged readers
 * getRecList and getMyRecList also read the top-level "TotalPage" and catch JSONException
 * themselves, while the other array readers let exceptions reach the caller. Instances keep no
 * state between calls, so one instance can parse several replies, as VolunteerMyList does for each
 * page.
 */
package com.ralrano.volunteer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerReadJson {

	public static class RecList {
		public int totalPage;
		public ArrayList<RecListData> reclist_data;
	}

	/**
	 * A non-static inner class, so it can only be created with an enclosing instance, as
	 * getMyRecList does. Its package-private fields are read directly by VolunteerMyList.
	 */
	public class MyListData {
		String title, recID, commName, serviceType;

		String RegisterDate, registerType;

	}
	/**
	 * After a parse failure, totalPage is 0 and myreclist_data is null.
	 */
	public static class MyRecList{
		int totalPage;
		ArrayList<MyListData> myreclist_data;
	}

	public static class RecListData {
		String title, recID, commName, serviceType;
		String publishDate;
		String blockDate;
		String status;
	}

	public static class CityData {
		String proID;
		String cityID;
		String cityName;
	}

	public static class DistrictData {
		String districtID;
		String districtName;
	}

	public static class CommunityData {
		String communityID;
		String communityName;

	}

	/**
	 * Throws JSONException if the text is not a JSON object or has no "datas"; callers treat an
	 * empty result as "no records".
	 */
	public String readDatas(String str) throws Exception {
		JSONObject jsonobj = new JSONObject(str);
		return jsonobj.getString("datas");
	}

	/**
	 * Each element overwrites the same UserDetail, so the last element wins; an empty array
	 * returns an object with every field null. userCommunity and userDistrict are not filled here.
	 */
	public UserDetail readUserDetailJson(String str) throws Exception {
		JSONObject jsonobj = new JSONObject(str);
		JSONArray jsonobjs = jsonobj.getJSONArray("datas");
		UserDetail userdetail = new UserDetail();
		for (int i = 0; i < jsonobjs.length(); i++) {
			// opt returns null past the end and the cast fails on a non-object element, so every
			// element must be a JSON object.
			JSONObject jsonobj1 = (JSONObject) jsonobjs.opt(i);
			userdetail.userId = jsonobj1.getString("UserID");
			userdetail.username = jsonobj1.getString("UserName");
			userdetail.userstatus = jsonobj1.getString("UserStatus");
			userdetail.volunteerID = jsonobj1.getString("VolunteerID");
			userdetail.serverTime = jsonobj1.getString("ServerTime");
			userdetail.outServerTime = jsonobj1.getString("OutServerTime");
			userdetail.userProId = jsonobj1.getString("ProID");
			userdetail.userCityId = jsonobj1.getString("CityID");
			userdetail.userCityName = jsonobj1.getString("CityName");
			userdetail.userDistrictId = jsonobj1.getString("DistrictID");
			userdetail.userCommId = jsonobj1.getString("CommunityID");
			userdetail.truename=jsonobj1.getString("TrueName");
		}

		return userdetail;
	}

	public class UserDetail {
		public String userId;
		public String username;
		public String userCommunity;
		public String userDistrict;
		public String userstatus;
		public String volunteerID;
		public String serverTime;
		public String outServerTime;
		public String userProId;
		public String userCityId;
		public String userCityName;
		public String userDistrictId;
		public String userCommId;
		public String truename;
	}

	public ArrayList<CityData> readCityData(String str) throws Exception {
		JSONObject jsonobj = new JSONObject(str);
		JSONArray jsonobjs = jsonobj.getJSONArray("datas");
		ArrayList<CityData> citys = new ArrayList<CityData>();
		for (int i = 0; i < jsonobjs.length(); i++) {
			JSONObject jsonobj1 = (JSONObject) jsonobjs.opt(i);
			CityData city = new CityData();
			city.cityID = jsonobj1.getString("CityID");
			city.proID = jsonobj1.getString("ProID");
			city.cityName = jsonobj1.getString("CityName");
			citys.add(city);

		}

		return citys;
	}

	/**
	 * The result's fields are assigned only after every row and TotalPage parse. Any JSONException
	 * therefore returns a RecList with totalPage 0 and reclist_data null, not a partial list.
	 */
	public RecList getRecList(String json) {
		RecList reclist = new RecList();
		JSONArray jsonobjs;
		try {
			jsonobjs = new JSONObject(json).getJSONArray("datas");
			ArrayList<RecListData> recLists = new ArrayList<RecListData>();

			for (int i = 0; i < jsonobjs.length(); i++) {
				JSONObject jsonobj = (JSONObject) jsonobjs.opt(i);
				RecListData reclistdata = new RecListData();
				reclistdata.title = jsonobj.getString("Title");
				reclistdata.recID = jsonobj.getString("RecruitID");
				reclistdata.commName = jsonobj.getString("CommunityName");
				reclistdata.serviceType = jsonobj.getString("ServiceType");
				reclistdata.publishDate = jsonobj.getString("PublishDate");
				reclistdata.blockDate = jsonobj.getString("BlockDate");
				reclistdata.status = jsonobj.getString("Status");

				recLists.add(reclistdata);
			}
			// The text is parsed a second time to read TotalPage; a missing or non-numeric value
			// discards the rows already built.
			reclist.totalPage = new JSONObject(json).getInt("TotalPage");
			reclist.reclist_data = recLists;
		} catch (JSONException e) {
			System.out.println("非法的JSON字符串");
		}

		return reclist;
	}

	public ArrayList<DistrictData> readDistrictData(String str) throws Exception {
		JSONObject jsonobj = new JSONObject(str);
		JSONArray jsonobjs = jsonobj.getJSONArray("datas");
		ArrayList<DistrictData> districts = new ArrayList<DistrictData>();
		for (int i = 0; i < jsonobjs.length(); i++) {
			JSONObject jsonobj1 = (JSONObject) jsonobjs.opt(i);
			DistrictData district = new DistrictData();
			district.districtID = jsonobj1.getString("DistrictID");
			district.districtName = jsonobj1.getString("DistrictName");
			districts.add(district);
		}
		return districts;

	}

	public ArrayList<CommunityData> readCommunityData(String str)throws Exception {
		JSONObject jsonobj = new JSONObject(str);
		JSONArray jsonobjs = jsonobj.getJSONArray("datas");
		ArrayList<CommunityData> communitys = new ArrayList<CommunityData>();
		for (int i = 0; i < jsonobjs.length(); i++) {
			JSONObject jsonobj1 = (JSONObject) jsonobjs.opt(i);
			CommunityData community = new CommunityData();
			community.communityID = jsonobj1.getString("CommunityID");
			community.communityName = jsonobj1.getString("CommunityName");
			communitys.add(community);

		}
		return communitys;
	}

	/**
	 * Each of the 17 keys is required in every element; one missing key throws, and no partial
	 * list is returned.
	 */
	public ArrayList<VolunteerRecruitDetail.ListDetail> readListDetail(
			String str)throws Exception {
		JSONObject jsonobj = new JSONObject(str);
		JSONArray jsonobjs = jsonobj.getJSONArray("datas");
		ArrayList<VolunteerRecruitDetail.ListDetail> listDetails = new ArrayList<VolunteerRecruitDetail.ListDetail>();
		for (int i = 0; i < jsonobjs.length(); i++) {
			JSONObject jsonobj1 = (JSONObject) jsonobjs.opt(i);
			VolunteerRecruitDetail.ListDetail detail = new VolunteerRecruitDetail.ListDetail();
			detail.recruitID = jsonobj1.getString("RecruitID");
			detail.title = jsonobj1.getString("Title");
			detail.serviceType = jsonobj1.getString("ServiceType");
			detail.recruitAdd = jsonobj1.getString("RecruitAdd");
			detail.startDate = jsonobj1.getString("StartDate");
			detail.endDate = jsonobj1.getString("EndDate");
			detail.timeRemarks = jsonobj1.getString("TimeRemarks");
			detail.coin = jsonobj1.getString("Coin");
			detail.topNum = jsonobj1.getString("TopNum");
			detail.areaCode = jsonobj1.getString("AreaCode");
			detail.tel = jsonobj1.getString("Tel");
			detail.mobile = jsonobj1.getString("Mobile");
			detail.QQ = jsonobj1.getString("QQ");
			detail.Email = jsonobj1.getString("Email");
			detail.status = jsonobj1.getString("Status");
			detail.linkMan = jsonobj1.getString("LinkMan");
			detail.SQName = jsonobj1.getString("SQName");
			listDetails.add(detail);

		}

		return listDetails;

	}

	/**
	 * A JSONException is caught, so malformed text yields null rather than an exception despite
	 * the throws clause.
	 */
	public String readRegisterStatus(String json)throws Exception {
		JSONObject jsonobj;
		String registerStatus = null;
		try {
			jsonobj = new JSONObject(json);
			registerStatus = jsonobj.getString("datas");

		} catch (JSONException e) {
			System.out.println("非法的JSON字符串");

		}
		return registerStatus;
	}

	/**
	 * Mirrors getRecList for the user's own registrations; VolunteerMyList uses totalPage to
	 * decide when to show or remove its footer.
	 */
	public MyRecList getMyRecList(String json) {

		MyRecList myreclist = new MyRecList();
		JSONArray jsonobjs;
		try {
			jsonobjs = new JSONObject(json).getJSONArray("datas");
			ArrayList<MyListData> myrecLists = new ArrayList<MyListData>();

			for (int i = 0; i < jsonobjs.length(); i++) {
				JSONObject jsonobj = (JSONObject) jsonobjs.opt(i);
				MyListData myreclistdata = new MyListData();
				myreclistdata.title = jsonobj.getString("Title");
				myreclistdata.recID = jsonobj.getString("RecruitID");
				myreclistdata.commName = jsonobj.getString("CommunityName");
				myreclistdata.serviceType = jsonobj.getString("ServiceType");
				// RegisterType is kept as a string; the list adapter compares it with "0" and "1".
				myreclistdata.registerType = jsonobj.getString("RegisterType");
				myreclistdata.RegisterDate = jsonobj.getString("RegisterDate");

				myrecLists.add(myreclistdata);
			}
			myreclist.totalPage = new JSONObject(json).getInt("TotalPage");
			myreclist.myreclist_data = myrecLists;
		} catch (JSONException e) {
			System.out.println("非法的JSON字符串");
		}
		
		return myreclist;
	}
}
