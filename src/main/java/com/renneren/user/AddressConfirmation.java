/*
 * Shows the address and service type passed in the launching intent, lets the user pick a tip, and
 * sends a service request. onCreate reads the extras, fills the type texts and tip list, and wires
 * both buttons. The confirm button builds a Package holding a Service and the current user,
 * passing serviceHandler as the callback. serviceHandler turns the reply into a Service, stores it
 * in Configuration.currentValues, marks the client as looking for a taxi and opens
 * LookingForTaxiActivity, or shows an alert dialog for failure replies.
 */
package com.renneren.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renneren.StartUpActivity;
import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.Client;
import com.renneren.entities.Enums;
import com.renneren.entities.Location;
import com.renneren.entities.Service;
import com.renneren.user.location.Coordinate;
import com.renneren.util.DigiHandler;
import com.thoughtworks.xstream.io.StreamException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is an activity to confirm the service request.
 * 
 */
public class AddressConfirmation extends FragmentActivity {
	/** Client's ImageView for save a service. */
	private ImageView btnOk;
	/** Client's ImageView for cancel a service. */
	private ImageView btnCancel;
	/** Adrress to confirm where request a service. */
	private TextView tvAddress;
	/**
	 * The picker's value is an index into values, and it displays the matching tip string.
	 */
	private NumberPicker numberPicker;
	/**
	 * Tip amounts as strings, in the same order as the picker indices; the confirm click reads the
	 * selected one from here.
	 */
	private List<String> values;
	/** This activity is for internal use */
	public static Activity mainActivity;
	private TextView tvTypeWarning;
	private TextView tvTypeDescription;
	private String address;
	private double latitude;
	private double longitude;
	/**
	 * Epoch milliseconds of the last accepted confirm click; it starts at 0, so the first click
	 * always passes the three-second check.
	 */
	private long pressedButtonTime;
	/**
	 * Read from the extras and compared with equals in onCreate, so the launching intent must
	 * supply it.
	 */
	private Enums.RenneRenType type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_confirmation);

		// Initialize the variables
		btnOk = (ImageView) findViewById(R.id.btnOk);
		btnCancel = (ImageView) findViewById(R.id.btnCancel);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvTypeWarning = (TextView) findViewById(R.id.tv_type_warning);
		tvTypeDescription = (TextView) findViewById(R.id.tv_type_description);
		numberPicker = (NumberPicker) findViewById(R.id.numberPicker);
		// Blocking descendant focus keeps the picker's inner text field from taking focus, so tips
		// are chosen only by scrolling.
		numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPicker.setWrapSelectorWheel(false);

		// Get the values passed by parameter
		Bundle bundle = getIntent().getExtras();
		address = bundle.getString("address");
		latitude = bundle.getDouble("latitude");
		longitude = bundle.getDouble("longitude");
		type = (Enums.RenneRenType) bundle.get("type");
		// Each known type sets min again below; any other type keeps 3000 as the lowest tip.
		int min = 3000;
		values = new ArrayList<String>();

		if (type.equals(Enums.RenneRenType.NORMAL)) {
			tvTypeWarning.setText("Se solicitarará un RenneRen a la dirección:");
			tvTypeDescription
					.setText("Usted está reservando un RenneRen que incluye toda la flota. Su servicio puede ser atendido por un RenneRen, RenneRen Plus o RenneRen Premium.");
			min = 0;
		} else if (type.equals(Enums.RenneRenType.PREMIUM)) {
			tvTypeWarning.setText("Se solicitarará un RenneRen Premium a la dirección:");
			tvTypeDescription
					.setText("Recuerde que esta opción tiene una propina mínima de $3000, si no quiere incluir propina, reserve un RenneRen o Renneren Plus.");
			min = 3000;
		} else if (type.equals(Enums.RenneRenType.PLUS)) {
			tvTypeWarning.setText("Se solicitarará un RenneRen Plus a la dirección:");
			tvTypeDescription
					.setText("Usted está reservando un taxi con Wifi y entretenimiento a bordo, es posible que tardemos un poco más en encontrar un vehículo para usted.");
			min = 0;
		}

		// Tip values offered in steps of 500
		for (int i = min; i < 100000; i = i + 500) {
			values.add(Integer.toString(i));
		}
		// The range runs from 0 to size-1, so the displayed array covers every index exactly once.
		numberPicker.setMaxValue(values.size() - 1);
		numberPicker.setMinValue(0);
		numberPicker.setDisplayedValues(values.toArray(new String[values.size()]));

		if (address != null) {
			tvAddress.setText(address);
		}

		// Listener for calling a client service
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/*
				 * Ignore the user if they pressed the button less than 3 seconds
				 * ago.
				 */
				if (new Date().getTime() - pressedButtonTime > 3 * 1000) {
					pressedButtonTime = new Date().getTime();

					// Stores the confirmed coordinates in shared state for other screens to read.
					Configuration.currentValues.userLocation = new Coordinate(latitude, longitude);

					com.renneren.entities.transaction.Package pack = new com.renneren.entities.transaction.Package();
					Location startLocation = new Location((Client) Configuration.currentValues.user, latitude,
							longitude);
					startLocation.setAddress(address);

					Service service = new Service(startLocation, type);
					// The tip is sent as the displayed string, for example "3500" at index 1 for
					// PREMIUM.
					service.setTip(values.get(numberPicker.getValue()));
					pack.setService(service);
					pack.getAttachedObjects().put("Client", Configuration.currentValues.user);
					// The reply arrives later through serviceHandler, using this activity as the
					// context.
					pack.requestService(AddressConfirmation.this, serviceHandler);
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Handler to handle the taxi service response. */
	private DigiHandler serviceHandler = new DigiHandler() {
		public void handle(Context context, String objectXML) {

			// A null reply is ignored and leaves this screen open.
			if (objectXML != null) {
				try {
					Service service = (Service) ObjectSerializer.fromXML(objectXML, Service.class);

					if (service != null) {
						// The service is stored and the status set before LookingForTaxiActivity
						// starts, so that screen finds them in place.
						Configuration.currentValues.service = service;
						((Client) Configuration.currentValues.user).setStatus(Enums.ClientStatus.lookingForTaxi);

						Intent intent = new Intent(AddressConfirmation.this, LookingForTaxiActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("address", address);
						intent.putExtra("longitude", longitude);
						intent.putExtra("latitude", latitude);
						startActivity(intent);

						// close the parent activity
						if (AddressConfirmation.mainActivity != null) {
							AddressConfirmation.mainActivity.finish();
						}
						finish();
					} else {
						// A reply that parses to null gets the generic server-error alert, and
						// this screen stays open.
						StartUpActivity.dismissProggressDialog();
						Intent intent = new Intent(AddressConfirmation.this, AlertDialog.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String title = AddressConfirmation.this.getString(R.string.server_conection_error_title);
						intent.putExtra("title", title);
						String message = AddressConfirmation.this.getString(R.string.server_conection_error_message);
						intent.putExtra("message", message);
						startActivity(intent);
					}

				} catch (StreamException e) {
					StartUpActivity.dismissProggressDialog();
					// When parsing throws, the raw reply is checked against two status strings,
					// each shown as its own alert.
					if (objectXML.equals("CONNECTION_EXCEPTION")) {
						Intent intent = new Intent(AddressConfirmation.this, AlertDialog.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String title = AddressConfirmation.this.getString(R.string.server_connection_error_title);
						intent.putExtra("title", title);
						String message = AddressConfirmation.this.getString(R.string.server_connection_error_msg);
						intent.putExtra("message", message);
						startActivity(intent);
					} else if (objectXML.equals("SERVICE_EXISTS")) {
						Intent intent = new Intent(AddressConfirmation.this, AlertDialog.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String title = AddressConfirmation.this.getString(R.string.server_alert_title);
						intent.putExtra("title", title);
						String message = AddressConfirmation.this.getString(R.string.service_exists_error_msg);
						intent.putExtra("message", message);
						startActivity(intent);
					} else {
						// Any other reply that cannot be parsed raises the exception again to the
						// caller.
						throw e;
					}
				}
			}
		}
	};

}
