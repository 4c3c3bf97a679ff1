/*
 * Holds the request URLs of the volunteer service, each built by appending an action path to a
 * shared scheme, host and port prefix.
 */
package com.ralrano.http;

public class HttpRequest {

	public static class HttpHandleAddress {
		/**
		 * Changing this host-and-port value moves every URL below; because all are compile-time
		 * constants, classes using them must be recompiled to pick up a change.
		 */
		public static final String IP = "service.example:8080";
		public static final String IP_PORT = "http://" + IP;

		public static final String VOLUNTEER_CityData = IP_PORT
				+ "/CNNCY/volCity_CityDatas.action";
		public static final String VOLUNTEER_DistrictData = IP_PORT
				+ "/CNNCY/Mob/volDistrict_DistrictDatas.action";
		public static final String VOLUNTEER_CommData = IP_PORT
				+ "/CNNCY/Mob/volCommunity_ComDatas.action";
		
		public static final String VOLUNTEER_UserDetail = IP_PORT
		+ "/CNNCY/Mob/volMember_login.action";
		/**
		 * Used by several request types in VolHttpThread with different parameter sets: province
		 * and city, district, or caller-supplied.
		 */
		public static final String VOLUNTEER_RecList = IP_PORT
				+ "/CNNCY/volRecruit_RecList.action";
		public static final String VOLUNTEER_RecListDetail = IP_PORT
				+ "/CNNCY/volRecruit_RecContent.action";
		public static final String MyRegister_Reg = IP_PORT
				+ "/CNNCY/volRegister_RegList.action";
		public static final String RecListDetailContent = IP_PORT
				+ "/CNNCY/volRecruit_ServerContent.action";
		public static final String volRegister_Reg = IP_PORT
				+ "/CNNCY/volRegister_Reg.action";
	
		public static final String Register_Cancle = IP_PORT
		+ "/CNNCY/volRegister_CanReg.action";
		
		
	}
}
