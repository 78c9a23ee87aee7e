package com.renneren.entities.transaction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.renneren.entities.Entertainment;
import com.renneren.entities.User;
import com.renneren.util.DigiHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for creating a LOG IN and LOG OUT for every type of user.
 * @see User
 */
public class Log {
	private LogStatus status;
	private Map<String, Object> attachedObjects = new HashMap<String, Object>();
	private User user;
	private Entertainment entertainment;
	private transient DigiHandler handler;
	private transient Context context;
	private transient AsyncTask<Void, Void, Void> task;
	private boolean automaticLogin;

	public Log() {
	}

	/**
	 * 
	 * @param user
	 *            Instance of the user whose will log in.
	 * @param context
	 *            The activity that will be set as owner.
	 * @param handler
	 *            The DigiHandler associated with the context.
	 * @param automaticLogin
	 *            A flag that indicates if the communication must be done in
	 *            background or with a dialog.
	 */
	public Log(Context context, User user, DigiHandler handler,
			boolean automaticLogin) {
		Validate.notNull(context, "context can't be null");
		Validate.notNull(user, "user can't be null");
		Validate.notNull(handler, "handler can't be null");
		this.context = context;
		this.handler = handler;
		this.user = user;
		this.automaticLogin = automaticLogin;
	}

	/**
	 * 
	 * @param activity
	 *            The activity that will be set as owner.
	 * @param entertainment
	 *            The Entertainment element that belongs to this request.
	 * @param handler
	 *            The DigiHandler associated with the activity.
	 */
	public Log(Activity activity, Entertainment entertainment,
			DigiHandler handler) {
		Validate.notNull(activity, "context can't be null");
		Validate.notNull(entertainment, "entertainment can't be null");
		Validate.notNull(handler, "handler can't be null");
		this.context = activity;
		this.handler = handler;
		this.entertainment = entertainment;

	}

	/**
	 * Method that will send a LOG IN to the server. The device information is
	 * prepared first; if automaticLogin is false a ProgressDialog is shown to
	 * the user meanwhile. If the device has no GCM id, an error dialog is shown
	 * and nothing is sent.
	 */
	public void sendLogin() {
		final Log log = this;
		task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if (!automaticLogin) {
					Sender.dismissProggressDialog();
					Sender.progressDialog = ProgressDialog.show(context,
							"",
							context.getString(R.string.reg_id_progress_dialog_msg));
				}

			}

			@Override
			protected Void doInBackground(Void... voids) {
				prepareDevice();
				return null;
			}

			@Override
			protected void onPostExecute(Void voids) {
				if (((Device) attachedObjects.get("Device")).getGcmId() == null) {
					Intent regId = new Intent(context, AlertDialog.class);
					regId.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					regId.putExtra("title",
							context.getString(R.string.reg_id_error_title));
					regId.putExtra("message",
							context.getString(R.string.reg_id_error_msg));
					context.startActivity(regId);
					Sender.dismissProggressDialog();
				} else {
					if (automaticLogin) {
						Sender.dismissProggressDialog();
						new Sender(context, handler,
								0).sendRequestNoProgressDialog(
								Properties.SERVER_LOGIN_URL,
								ObjectSerializer.toXML(log));
					} else {
						Sender.dismissProggressDialog();
						new Sender(
								context,
								handler,
								R.string.login_progress_dialog_msg)
								.sendRequest(Properties.SERVER_LOGIN_URL,
										ObjectSerializer.toXML(log));
					}
				}

			}
		};
		task.execute();
	}

	/**
	 * Method that will send a request for log out. This method will open a
	 * progressDialog for the user.
	 */
	public void sendLogout() {
		new Sender(context, handler, R.string.logout_progress_dialog_msg)
				.sendRequest(Properties.SERVER_LOGOUT_URL,
						ObjectSerializer.toXML(this));
	}

	private void prepareDevice() {
		attachedObjects.put("Device", new Device(context));
	}

	/**
	 * Method to obtain the status of the LOG IN or LOG OUT request.
	 * 
	 * @return LOG status
	 */
	public LogStatus getStatus() {
		return status;
	}

	/**
	 * Method to set the status of the LOG IN or LOG OUT request.
	 * 
	 * @param status
	 *            LOG status
	 */
	public void setStatus(LogStatus status) {
		this.status = status;
	}

	/**
	 * @return Client
	 * @see Client
	 */
	public Client getClient() {
		return user instanceof Client ? (Client) user : null;
	}

	/**
	 * 
	 * @param client
	 *            Instance of the Client whose belongs to this LOG request
	 * 
	 */
	public void setClient(Client client) {
		this.user = client;
	}

	/**
	 * 
	 * @return Driver
	 * @see Driver
	 */
	public Driver getDriver() {
		return user instanceof Driver ? (Driver) user : null;
	}

	/**
	 * 
	 * @param driver
	 *            Instance of the Driver whose belongs to this LOG request
	 * 
	 */
	public void setDriver(Driver driver) {
		this.user = driver;
	}

	/**
	 * 
	 * @return Entertainment
	 * @see Entertainment
	 */
	public Entertainment getEntertainment() {
		return entertainment;
	}

	/**
	 * 
	 * @param entertainment
	 *            Instance of the Entertainment whose belongs to this LOG
	 *            request
	 * 
	 */
	public void setEntertainment(Entertainment entertainment) {
		this.entertainment = entertainment;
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
	 * Enum for the status given by the Server to the Log LOG IN or LOG OUT
	 * request.
	 */
	public static enum LogStatus {
		successfull, credentialsError, lockedUser, toLogOut, serverError;
	}

}
