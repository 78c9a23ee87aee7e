/*
 * Bundles the session state (user, taxi, client, service, locations, chat id, recent and favorite
 * entries, plates, scheduled orders) into one Serializable object, which Configuration turns into
 * XML and stores in preferences. Timers, views, bitmaps and the activity list are marked transient
 * or static, which Java serialization leaves out, so they live only in the running process.
 */
package com.renneren.comunication.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.CentralClient;
import com.renneren.entities.Client;
import com.renneren.entities.Device;
import com.renneren.entities.Entertainment;
import com.renneren.entities.Location;
import com.renneren.entities.Service;
import com.renneren.entities.Taxi;
import com.renneren.entities.User;
import com.renneren.entities.publicity.ScheduledOrder;
import com.renneren.user.location.Coordinate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

public class CurrentValues implements Serializable {

	public String entertainmentPassword = "ENTERTAINMENT_PASSWORD_PLACEHOLDER";
	public int simpleAlertDialogLayout;
	public int simpleAlertDialogTitleTextView;
	public int simpleAlertDialogMessageTextView;
	public int simpleAlertDialogMessageWebView;
	public int simpleAlertDialogAceptButton;
	public int simplePushNotificationIcon;
	/**
	 * Static, so one pair of bitmaps is shared by all instances instead of belonging to a saved
	 * object.
	 */
	public static transient Bitmap currentDriverBitmap, newDriverBitmap;
	public static transient String newDriverPassword;
	/**
	 * Must stay the same so that instances serialized earlier still match this class under Java
	 * serialization.
	 */
	private static final long serialVersionUID = -224817789412143469L;
	public ArrayList<Map<String, String>> recentList = new ArrayList<Map<String, String>>();
	public ArrayList<Map<String, String>> favoritetList = new ArrayList<Map<String, String>>();
	public ArrayList<String> driverTaxiPlates = new ArrayList<String>();
	public ArrayList<ScheduledOrder> scheduledOrders;
	/**
	 * Static and shared across all instances, so replacing currentValues does not clear it.
	 */
	public static transient ArrayList<Activity> activitieslList = new ArrayList<Activity>();
	public User user;
	public Taxi taxi;
	public Client client;
	public CentralClient centralClient;
	public Service service;
	public Device device;
	public Location clientLocation;
	public Coordinate userLocation, taxiLocation;
	public int chatId;
	public long lastLogin, serviceStartTime;
	public transient Timer newServiceDialogTimer, lookingForTaxiTimer,
			waitingTimer, locationTimer;
	public transient TextView tvImHere;
	public transient ImageView btImHere;
	public boolean cancelling, facebookLogin;
	/**
	 * Uses Configuration's nested AppType (taxi, client, entertainment), not SharedDataManager's
	 * AppType.
	 */
	public Configuration.AppType appType;
 	public String selectedPlate, driverName, driverPhone, taxiPlate;
 	public Entertainment entertainment;

	/**
	 * Gives the same XML that Configuration.saveValues stores, since both call
	 * ObjectSerializer.toXML on the object.
	 */
	@Override
	public String toString() {
		return ObjectSerializer.toXML(this);
	}
}
