/*
 * Holds the server endpoint URLs and a few app-wide constants. Every endpoint is built by
 * appending an API path to SERVER_URL, which is read from the system property
 * "renneren.server.url" with a built-in default. Since all fields are static final, each URL is
 * computed once when the class is initialized, and changing the property afterwards has no effect.
 */
package com.renneren.comunication.settings;

public class Properties {

	/**
	 * Declared first because every endpoint below concatenates it during class initialization. The
	 * default ends in "/" and each path starts without one, so SERVER_URL + "api/checker/version"
	 * has one slash between base and path.
	 */
	public static final String SERVER_URL = System.getProperty("renneren.server.url",
			"http://203.0.113.10:8080/digiserver/");

	/**
	 * Endpoint for the connection check.
	 */
	public static final String SERVER_INTERNET_CHECKER = SERVER_URL
			+ "api/checker/connection";

	public static final String START_UP_ACTIVITY_CLASS_NAME = "com.renneren.StartUpActivity";

	public static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
	/**
	 * Notification kind codes; the two values, 1 and 2, are distinct so a receiver can tell them
	 * apart.
	 */
	public static final int REGULAR_NOTIFICATION = 1, CHAT_NEW_MESSAGE = 2;

	public static final String SERVER_LOGIN_URL = SERVER_URL
			+ "api/logAndReg/in";

	public static final String SERVER_REGISTRATION_URL = SERVER_URL
			+ "api/logAndReg/reg";

	public static final String SERVER_TEST_URL = SERVER_URL + "api/test/test";

	public static final String SERVER_LOGOUT_URL = SERVER_URL
			+ "api/logAndReg/out";

	public static final String SERVER_REQUEST_SERVICE_URL = SERVER_URL
			+ "api/serviceManager/request";

	public static final String SERVER_DRIVER_REG_INFO = SERVER_URL
			+ "api/logAndReg/driverRegInfo";

	public static final String SERVER_UPDATE_DRIVER_CARD = SERVER_URL
			+ "api/logAndReg/updateDriverCard";
	public static final String SERVER_UPDATE_USER_DEVICE = SERVER_URL
			+ "api/logAndReg/updateUserDevice";
	public static final String SERVER_REPORT_USER = SERVER_URL
			+ "api/logAndReg/reportUser";

	public static final String SERVER_TAXI_ASSIGNMENT_URL = SERVER_URL
			+ "api/logAndReg/taxiAssignment";

	public static final String SERVER_UPLOAD_IMAGE = SERVER_URL
			+ "api/packageManager/uploadImage";

	public static final String SERVER_TAKE_SERVICE_URL = SERVER_URL
			+ "api/serviceManager/take";

	public static final String SERVER_SEND_CHAT_MESSAGE = SERVER_URL
			+ "api/chatManager/sendMessage";

	public static final String SERVER_START_SERVICE_URL = SERVER_URL
			+ "api/serviceManager/start";

	public static final String SERVER_CHECK_DEVICE = SERVER_URL
			+ "api/logAndReg/checkDevice";

	public static final String SERVER_COMPLETE_SERVICE_URL = SERVER_URL
			+ "api/serviceManager/complete";

	public static final String SERVER_SEND_LOCATION_URL = SERVER_URL
			+ "api/locationManager/sendLocation";

	public static final String SERVER_CANCEL_SERVICE_URL = SERVER_URL
			+ "api/serviceManager/cancel";

	public static final String SERVER_ARRIVAL_NOTIFICATION_URL = SERVER_URL
			+ "api/serviceManager/notify";

	public static final String SERVER_SAVE_LOCATION_URL = SERVER_URL
			+ "api/locationManager/saveLocation";

	public static final String SERVER_GET_ENTERTAINMENTDATA_ = SERVER_URL
			+ "api/entertainmentManager/getEntertainmentData";
	public static final String SERVER_GET_ENTERTAINMENTDATA = SERVER_URL
			+ "api/entertainmentManager/getEntertainmentData";
	public static final String SERVER_GET_MAP_MARKERS = SERVER_URL
			+ "api/entertainmentManager/getMapMarkers";
	public static final String SERVER_GET_NEAREST_MAP_MARKER = SERVER_URL
			+ "api/entertainmentManager/getNearestMapMarker";
	/**
	 * Configuration.sendEntertainmentMetric posts one metric's XML here, and its reply carries a
	 * "METRICS_SAVED" entry.
	 */
	public static final String SERVER_SAVE_ENTERTAINMENT_METRIC = SERVER_URL
			+ "api/entertainmentManager/saveEntertainmentMetric";

	public static final String SERVER_SAVE_CLIENT_INQUIRY_URL = SERVER_URL
			+ "api/inquiryManager/saveClientInquiry";

	public static final String SERVER_SAVE_CENTRAL_CLIENT_INQUIRY_URL = SERVER_URL
			+ "api/inquiryManager/saveCentralClientInquiry";
	public static final String SERVER_SAVE_DRIVER_INQUIRY_URL = SERVER_URL
			+ "api/inquiryManager/saveDriverInquiry";
	/**
	 * Configuration.checkVersion posts the package name here, and checkerHandler parses the reply
	 * as an integer version code.
	 */
	public static final String SERVER_VERSION_CHECKER = SERVER_URL
			+ "api/checker/version";
 
}
