package com.renneren.entities.transaction;

import android.app.Activity;

import com.renneren.comunication.R;
import com.renneren.comunication.Sender;
import com.renneren.comunication.settings.Properties;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.comunication.util.Validate;
import com.renneren.util.DigiHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for handling and send the message to assign a driver to a selected
 * taxi
 * 
 */
public class TaxiAssignment implements Serializable {

	private static final long serialVersionUID = 8081786399186780960L;

	private int driverId;
	private String selectedPlate;
	private Map<String, Object> attachedObjects = new HashMap<String, Object>();
	private TaxiAssignmentStatus status;
	private transient DigiHandler handler;
	private transient Activity context;

	protected TaxiAssignment() {
	}

	/**
	 * 
	 * @param context
	 *            Activity that will be set as owner.
	 * @param handler
	 *            The DigiHandler associated with the context, for handling the
	 *            server response.
	 * @param driverId
	 *            Id of the Driver whose will be assigned to the taxi.
	 * @param plate
	 *            Plates of the taxi that will be assigned to the driver.
	 */
	public TaxiAssignment(Activity context, int driverId, String plate, DigiHandler handler) {
		Validate.notNull(context, "context can't be null");
		Validate.notNull(handler, "handler can't be null");
		this.context = context;
		this.handler = handler;
		this.driverId = driverId;
		this.selectedPlate = plate;
	}

	/**
	 * Method that sends the taxi assignment request to the server.
	 */
	public void send() {
		new Sender(context, handler, R.string.taxi_assignment_progress_dialog_msg).sendRequest(Properties.SERVER_TAXI_ASSIGNMENT_URL,
				 ObjectSerializer.toXML(this));
	}

	public TaxiAssignmentStatus getStatus() {
		return status;
	}

	public int getDriverId() {
		return driverId;
	}

	public String getSelectedPlate() {
		return selectedPlate;
	}

	public void setSelectedPlate(String plate) {
		this.selectedPlate = plate;
	}

	public Map<String, Object> getAttachedObjects() {
		return attachedObjects;
	}

	public void setAttachedObjects(Map<String, Object> attachedObjects) {
		this.attachedObjects = attachedObjects;
	}

	/**
	 * Possible states for the assignment of the taxi to a driver.
	 */
	public static enum TaxiAssignmentStatus {
		successfull, taxiError, serverError;
	}

}
