/*
 * Holds the string keys and numeric codes that make up the tracking JSON protocol shared by the
 * queue, the writer and callers.
 */
package com.aliyun.ams.ta.core;

public class TAConstants {
	/**
	 * Written by TAAProtocolWritter into each event's nested arguments object under
	 * TAFields.SDK_VERSION; PROTOCOL_VERSION goes at the top level.
	 */
	public static final String SDK_VERSION = "3";
	public static final String PROTOCOL_VERSION = "1";
	
	public static final String TAAP_METHODNAME_KEY ="_taap_mnk";
	public static final String TAAP_METHOD_CONTENT ="_taap_mc";
	public static final String TAAP_PROPERTY_NAME = "_taap_pn";
	public static final String TAAP_PROPERTY_VALUE="_taap_pv";
	
	public static class TAPFields {
		/**
		 * Key of the nested object that carries an event's arguments. _outputTrace reads the app
		 * key from it and adds its own fields there.
		 */
		public static final String DATA_ARGS = "_dargs";
		
		public static final String DATA1 = "_d1";
		public static final String DATA2 = "_d2";
		public static final String DATA3 = "_d3";
		public static final String DATA4 = "_d4";
		public static final String DATA5 = "_d5";
		public static final String DATA6 = "_d6";
	}
	
	public static class TAPFieldValue {
		public static final String UTSID = "_utsid";
	}
	
	/**
	 * Keys inside that nested object. APPKEY selects the TrackerConfig, and the writer fills
	 * SDK_VERSION, APP_VERSION, CHANNEL and DEBUG_FLAG.
	 */
	public static class TAFields {
		public final static String APPKEY = "_ak";
		public final static String SUBAPPKEY = "_sak";

		public final static String SDK_VERSION = "_sv";
		public final static String APP_VERSION = "_av";
		public final static String DEBUG_FLAG = "_dg";
		public final static String CHANNEL = "_cl";
		public final static String PROTOCOL_VERSION = "_pvn";
		
		public final static String USERNICK = "_un";
		public final static String USERID = "_uid";
		
		
	}

	/**
	 * Integer codes numbered 1 through 17 without gaps or repeats.
	 */
	public static class TAAPMethodName {
		public static final int PAGE_ENTER = 1;
		public static final int PAGE_LEAVE = 2;
		public static final int PAGE_CTL_IS = 3;
		public static final int PAGE_CTL_CL = 4;
		public static final int UPDATE_PAGE_PROPERTIES = 5;
		public static final int UPDATE_SESSION_PROPERTIES = 6;
		public static final int COMMIT_NEW = 7;
		public static final int GET_PROPERTY = 8;
		public static final int SET_PROPERTY = 9;
		public static final int COMMIT_NEW_BEGIN = 10;
		public static final int COMMIT_NEW_END = 11;
		public static final int COMMIT_OLD = 12;
		public static final int UPDATE_SHARED_PROPERTY = 13;
		public static final int GET_SHARED_PROPERTY = 14;
		public static final int FORCE_UPLOAD = 15;
		
		public static final int ON_CAUGH_EXCEPTION = 16;
		public static final int ON_SWITCH_BACKGROUND = 17;
		
	}
	

}
