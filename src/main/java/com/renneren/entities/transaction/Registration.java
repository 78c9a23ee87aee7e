package com.renneren.entities.transaction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.renneren.comunication.R;
import com.renneren.comunication.Sender;
import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.comunication.settings.Properties;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.comunication.util.Validate;
import com.renneren.entities.Client;
import com.renneren.entities.Device;
import com.renneren.entities.Driver;
import com.renneren.util.DigiHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for creating a Registration Object for both type of Users.
 */
public class Registration {

	private RegistrationStatus status;
	private RegistrationType type;
	private String statusMessage;
	private Client client;
	private transient DigiHandler handler;
	private transient Activity context;
	private transient AsyncTask<Void, Void, Void> task;
	private Map<String, Object> attachedObjects = new HashMap<String, Object>();
	private Driver driver;

	protected Registration() {
	}

	/**
	 * 
	 * @param context
	 *            Activity that will be set as owner.
	 * @param client
	 *            Instance of the Client that will be registered.
	 * @param handler
	 *            The DigiHandler associated with the context, for handling the
	 *            server response.
	 */
	public Registration(Activity context, Client client, DigiHandler handler) {
		Validate.notNull(context, "context can't be null");
		Validate.notNull(client, "client can't be null");
		Validate.notNull(handler, "handler can't be null");
		this.context = context;
		this.client = client;
		this.handler = handler;
	}

	/**
	 * 
	 * @param context
	 *            Activity that will be set as owner.
	 * @param driver
	 *            Instance of the Driver that will be registered.
	 * @param handler
	 *            The DigiHandler associated with the context, for handling the
	 *            server response.
	 */
	public Registration(Activity context, Driver driver, DigiHandler handler) {
		Validate.notNull(context, "context can't be null");
		Validate.notNull(driver, "client can't be null");
		Validate.notNull(handler, "handler can't be null");
		this.context = context;
		this.driver = driver;
		this.handler = handler;
	}

	/**
	 * Method that sends the Registration information to the server through a
	 * Sender. A progressDialog is shown first; for a client the device
	 * information (with its GCM id) is prepared meanwhile. If a client's device
	 * has no GCM id, an error message is shown to the user and nothing is
	 * sent.
	 */
	public void send() {
		final Registration registration = this;
		task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				Sender.dismissProggressDialog();
				Sender.progressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.reg_id_progress_dialog_msg));
			}

			@Override
			protected Void doInBackground(Void... voids) {
				if (driver == null)
					prepareDevice();
				return null;
			}

			@Override
			protected void onPostExecute(Void voids) {

				if (attachedObjects.get("Device") != null &&((Device) attachedObjects.get("Device")).getGcmId() == null &&driver==null) {
					Intent regId = new Intent(context, AlertDialog.class);
					regId.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					regId.putExtra("title",
							context.getString(R.string.reg_id_error_title));
					regId.putExtra("message",
							context.getString(R.string.reg_id_error_msg));
					context.startActivity(regId);
					Sender.dismissProggressDialog();
					return;
				}

				Sender.dismissProggressDialog();
				new Sender(context, handler,
						R.string.registration_progress_dialog_msg)
						.sendRequest(Properties.SERVER_REGISTRATION_URL,
								ObjectSerializer.toXML(registration));

			}
		};
		task.execute();

	}

	private void prepareDevice() {
		attachedObjects.put("Device", new Device(context));
	}

	/**
	 * Method to obtain the status of the Registration request.
	 * 
	 * @return Enum that will indicate the status of the Request.
	 */
	public RegistrationStatus getStatus() {
		return status;
	}

	/**
	 * Method to set the status of the Registration request.
	 * 
	 * @param status
	 *            The registration status
	 */
	public void setStatus(RegistrationStatus status) {
		this.status = status;
	}

	/**
	 * Method to get the registration type
	 * 
	 * @return Enum that will indicate the type of this registration
	 */
	public RegistrationType getType() {
		return type;
	}

	/**
	 * Method to set the registration type
	 * 
	 */
	public void setType(RegistrationType type) {
		this.type = type;
	}

	/**
	 * Method to get the message for the response of the Registration.
	 * 
	 * @return Message that indicates the server response.
	 */
	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * Method to set the Message received from the server in order to indicate
	 * the response to the Registration.
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public Client getClient() {
		return client;
	}

	public Map<String, Object> getAttachedObjects() {
		return attachedObjects;
	}

	public void addAttachedObject(String key, Object attachedObject) {
		this.attachedObjects.put(key, attachedObject);
	}

	public void setAttachedObjects(Map<String, Object> attachedObjects) {
		this.attachedObjects = attachedObjects;
	}

	/**
	 * Enum for the status given by the Server to the Registration.
	 */
	public static enum RegistrationStatus {
		successfull, invalidValue, serverError;
	}

	/**
	 * Enum for the way the registration is made.
	 */
	public static enum RegistrationType {
		form, facebook;
	}
}
