/*
 * Exposes the app-private "userinfo" SharedPreferences file as typed getters and setters with one
 * key per value, so the login and profile screens share state across launches. Each setter opens
 * its own editor and calls commit, which writes synchronously before returning. A run of setters,
 * as in VolunteerLogin, therefore performs one write per field. Getters fall back to a default for
 * keys never written: "" for strings and false for booleans.
 */
package com.ralrano.center;

import android.content.Context;
import android.content.SharedPreferences;

public class VolunteerUserSharePerence {
	private SharedPreferences preferences;
	private Context context;

	/**
	 * getSharedPreferences by name returns the same file for any context of the app, so separate
	 * instances see each other's writes.
	 */
	public VolunteerUserSharePerence(Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
	}

	public String getTrueName() {
		return this.preferences.getString("truename", "");
	}

	public void setTrueName(String truename) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("truename", truename);
		editor.commit();
	}
	
	public String getUserName() {
		return this.preferences.getString("username", "");
	}

	public void setUserName(String userName) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("username", userName);
		editor.commit();
	}

	public String getPassWord() {
		return this.preferences.getString("password", "");
	}

	public void setPassWord(String passWord) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("password", passWord);
		editor.commit();
	}

	/**
	 * Backs the autologin checkbox under the key "yesORno"; it reads false until a login or logout
	 * writes it.
	 */
	public boolean getLoginyes() {
		return this.preferences.getBoolean("yesORno", false);
	}

	public void setLoginyes(boolean flag) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean("yesORno", flag);
		editor.commit();
	}

	/**
	 * Remember-me flag. When it is true, VolunteerLogin.initView refills the fields; logout resets
	 * it to false. The parameter is a boxed Boolean, so passing null would throw on unboxing in
	 * putBoolean.
	 */
	public void setCheckedStatus(Boolean ischecked) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean("checkedstatus", ischecked);
		editor.commit();
	}

	public Boolean getCheckedStatus() {
		return this.preferences.getBoolean("checkedstatus", false);
	}

	public String getUserId() {
		return this.preferences.getString("userid", "");
	}

	public void setUserId(String userId) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("userid", userId);
		editor.commit();
	}

	public String getUserStatus() {
		return this.preferences.getString("userstatus", "");
	}

	public void setUserStatus(String userStatus) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("userstatus", userStatus);
		editor.commit();
	}

	public String getProId() {
		return this.preferences.getString("userproid", "");
	}

	public void setProId(String proid) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("userproid", proid);
		editor.commit();
	}

	public String getUserCityId() {
		return this.preferences.getString("usercityid", "");
	}

	public void setUserCityId(String usercityid) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("usercityid", usercityid);
		editor.commit();
	}

	public String getUserCityName() {
		return this.preferences.getString("usercityname", "");
	}

	public void setUserCityName(String usercityname) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("usercityname", usercityname);
		editor.commit();
	}
	
	
	/**
	 * The volunteer number and the two hour totals below are kept as strings, exactly as parsed
	 * from the login response, ready for VolunteerUse to display.
	 */
	public String getvolunteerID() {
		return this.preferences.getString("volunteerID", "");
	}

	public void setvolunteerID(String volunteerID) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("volunteerID", volunteerID);
		editor.commit();
	}
	
	public String getoutServerTime() {
		return this.preferences.getString("outServerTime", "");
	}

	public void setoutServerTime(String outServerTime) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("outServerTime", outServerTime);
		editor.commit();
	}
	public String getserverTime() {
		return this.preferences.getString("serverTime", "");
	}

	public void setserverTime(String serverTime) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("serverTime", serverTime);
		editor.commit();
	}
}
