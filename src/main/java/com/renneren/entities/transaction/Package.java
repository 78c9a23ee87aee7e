/*
 * Holds one message exchanged with the server: sender and receiver strings plus optional payloads
 * such as a service, alert, location, log, chat message, toast, entertainment orders and scheduled
 * orders, each null until set. requestService turns the whole object into XML with
 * ObjectSerializer and posts it to the service request URL through a Sender that shows a progress
 * dialog. setService also swaps in the service's attached-objects map, so it belongs before any
 * edits to that map.
 */
package com.renneren.entities.transaction;

import android.app.Activity;

import com.renneren.chat.Message;
import com.renneren.comunication.R;
import com.renneren.comunication.Sender;
import com.renneren.comunication.settings.Properties;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.Alert;
import com.renneren.entities.EntertainmentOrders;
import com.renneren.entities.Location;
import com.renneren.entities.PushNotification;
import com.renneren.entities.Service;
import com.renneren.entities.Toast;
import com.renneren.entities.publicity.ScheduledOrder;
import com.renneren.util.DigiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for creating a packages to send or receive messages to or from the
 * Server.
 */
public class Package {
	private String sender;
	private String receiver;
	private Service service;
	private Alert alert;
	private Location location;
	private Log log;
	private PushNotification pushNotification;
	private Message message;
	/**
	 * Starts as an empty map rather than null, so getAttachedObjects on a new package can be
	 * filled without a null check.
	 */
	private Map<String, Object> attachedObjects = new HashMap<String, Object>();
	private Toast toast;
	private EntertainmentOrders entertainmentOrders;
	private ArrayList<ScheduledOrder> scheduledOrders;

	public Package() {
	}

	public Package(String sender, String receiver) {
		this.sender = sender;
		this.receiver = receiver;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
		// The service must not be null, since its getAttachedObjects is called here; the map it
		// returns replaces this package's map, so entries put in earlier are dropped.
		setAttachedObjects(service.getAttachedObjects());
	}

	/**
	 * The Activity and handler are passed only to the Sender and are not stored as fields, so they
	 * never appear in the serialized XML.
	 */
	public void requestService(Activity context, DigiHandler handler) {
		new Sender(context, handler, R.string.service_sending_service_dialog_msg)
				.sendRequest(Properties.SERVER_REQUEST_SERVICE_URL,
						ObjectSerializer.toXML(this));
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return this.location;
	}

	public Log getLog() {
		return log;
	}

	public void setLog(Log log) {
		this.log = log;
	}

	public Map<String, Object> getAttachedObjects() {
		return attachedObjects;
	}

	public void setAttachedObjects(Map<String, Object> attachedObjects) {
		this.attachedObjects = attachedObjects;
	}

	public Alert getAlert() {
		return alert;
	}

	public void setAlert(Alert alert) {
		this.alert = alert;
	}

	public PushNotification getPushNotification() {
		return pushNotification;
	}

	public void setPushNotification(PushNotification pushNotification) {
		this.pushNotification = pushNotification;
	}

	public Toast getToast() {
		return toast;
	}

	public void setToast(Toast toast) {
		this.toast = toast;
	}

	public EntertainmentOrders getEntertainmentData() {
		return entertainmentOrders;
	}

	public void setEntertainmentData(EntertainmentOrders entertainmentOrders) {
		this.entertainmentOrders = entertainmentOrders;
	}

	public ArrayList<ScheduledOrder> getScheduledOrders() {
		return scheduledOrders;
	}

	public void setScheduledOrders(ArrayList<ScheduledOrder> scheduledOrders) {
		this.scheduledOrders = scheduledOrders;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

}
