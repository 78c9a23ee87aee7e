/*
 * Drives the main map screen with Robolectric, starting from a saved session. StartUpActivity is
 * built first so that it fills Configuration.currentValues, and the MainActivity it starts is then
 * opened. The tests step through the address field, the drawer, the taxi chooser,
 * AddressConfirmation and LookingForTaxiActivity, and check the results in the server's devices,
 * services and serviceLocations maps. Addresses come from DeviceGeocoder, whose static line each
 * test sets before the screen asks. GPS fixes come from the shadowed LocationManager. The search
 * countdown runs on a real Timer, so stopTimer cancels it after every test.
 */
package com.renneren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.renneren.AppTest;
import com.renneren.StartUpActivity;
import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.comunication.settings.Configuration;
import com.renneren.entities.Client;
import com.renneren.entities.Enums;
import com.renneren.entities.Enums.ClientStatus;
import com.renneren.entities.Location;
import com.renneren.entities.Service;
import com.renneren.user.map.CustomMapFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The main map screen, requesting a taxi and looking for one. */
@Config(shadows = MainMapTest.DeviceGeocoder.class)
public class MainMapTest extends AppTest {

	/**
	 * The full line the geocoder returns by default. The field is expected to show it shortened:
	 * "Calle 26 # 13-19 Bogotá" becomes SHORT, the text before the number's dash followed by " -
	 * ".
	 */
	private static final String LINE = "Calle 26 # 13-19 Bogotá";
	/**
	 * What the address field and AddressConfirmation show for LINE; address() waits for it
	 * whenever the screen has a location.
	 */
	private static final String SHORT = "Calle 26 # 13 - ";

	/** The device's geocoder: one address for any point (Robolectric's keeps its answer per instance). */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static so that a test can change the answer between requests; null stands for a device
		 * without a geocoding service.
		 */
		static String line;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// A null list rather than an empty one; with it the address field is expected to end
			// up empty.
			if (line == null) {
				return null; // no geocoding service on the device
			}
			// Every point gets this same single address, whatever the latitude, longitude and max.
			Address address = new Address(Locale.getDefault());
			address.setAddressLine(0, line);
			return Collections.singletonList(address);
		}
	}

	/** The app's java.util.Timer runs on its own thread: stop it so it does not outlive the test. */
	@After
	public void stopTimer() {
		// Both checks are needed, because a test may end before currentValues is filled or before
		// any search has started the timer.
		if (Configuration.currentValues != null && Configuration.currentValues.lookingForTaxiTimer != null) {
			Configuration.currentValues.lookingForTaxiTimer.cancel();
			Configuration.currentValues.lookingForTaxiTimer = null;
		}
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * A GPS-provider fix, used both as the last known location and as a simulated update.
	 */
	private static android.location.Location fix(double latitude, double longitude) {
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		return fix;
	}

	/** A free session started as StartUpActivity starts it, on a device with a GPS fix or none. */
	private static MainActivity mainScreen(android.location.Location fix) {
		// currentValues is cleared so that StartUpActivity loads the saved session afresh instead
		// of reusing values left by an earlier test.
		savedSession(ClientStatus.free);
		Configuration.currentValues = null;
		// Reset here because tests change the static line and it outlives each test.
		DeviceGeocoder.line = LINE;
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A null fix leaves the device with no last known location, which is where
		// addressFollowsTheFixAndTheReleasedDrag starts.
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Robolectric.buildActivity(StartUpActivity.class).setup();
		return open(MainActivity.class);
	}

	private static EditText address(MainActivity main) {
		EditText address = main.findViewById(R.id.et_address);
		// With no location the field stays empty, so there is nothing to wait for; otherwise the
		// text arrives asynchronously.
		if (main.location.getLocation() != null) {
			waitFor(() -> SHORT.equals(address.getText().toString()));
		}
		return address;
	}

	/**
	 * Depth-first search for the first TextView, or subclass such as a Button, whose text equals
	 * text; returns null when none matches.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void askForTaxi(MainActivity main) {
		// If no view carries this label, withText returns null and the click throws a
		// NullPointerException.
		withText(main.getWindow().getDecorView(), "Pedir taxi").performClick();
	}

	/** Main screen -> chooser -> plus -> AddressConfirmation with a tip of 1500 -> confirm. */
	private static LookingForTaxiActivity requestPlusTaxi() {
		MainActivity main = mainScreen(fix(4.6, -74.07));
		// Waits for SHORT before asking, since the stored request takes the field's address.
		address(main);
		askForTaxi(main);
		main.findViewById(R.id.bt_send_plus_service).performClick();
		AddressConfirmation confirmation = open(AddressConfirmation.class);
		assertEquals(SHORT, ((TextView) confirmation.findViewById(R.id.tvAddress)).getText().toString());
		NumberPicker tip = confirmation.findViewById(R.id.numberPicker);
		// The picker's value is an index into its displayed values, so the index of "1500" is
		// looked up; a missing label would give -1.
		tip.setValue(Arrays.asList(tip.getDisplayedValues()).indexOf("1500"));
		confirmation.findViewById(R.id.btnOk).performClick();
		return open(LookingForTaxiActivity.class);
	}

	/** Answers the CancelDialog the caller started, and hands its result back to the caller. */
	private static Intent cancelDialog(Activity caller, String title, int answer) {
		// The dialog is built from the intent the caller started, so it reads the caller's own
		// extras.
		Intent intent = nextStarted(CancelDialog.class);
		assertEquals(title, intent.getStringExtra("title"));
		CancelDialog dialog = Robolectric.buildActivity(CancelDialog.class, intent).setup().get();
		dialog.findViewById(answer == Activity.RESULT_OK ? R.id.btnOk : R.id.btnCancel).performClick();
		// receiveResult hands the dialog's result code to the caller's onActivityResult together
		// with the same request intent.
		shadowOf(caller).receiveResult(intent, shadowOf(dialog).getResultCode(), null);
		return intent;
	}

	/** The seconds left of the 90 s countdown, which ticks on a real java.util.Timer each second. */
	private static java.lang.reflect.Field seconds() throws Exception {
		// setAccessible lets the test read and write the field whatever its visibility.
		java.lang.reflect.Field seconds = LookingForTaxiActivity.class.getDeclaredField("seconds");
		seconds.setAccessible(true);
		return seconds;
	}

	/** Skips to the countdown's last tick. */
	private static void expireTimer(LookingForTaxiActivity looking) throws Exception {
		// With zero left, the timer's next tick ends the countdown and starts the CancelDialog
		// that cancelDialog expects.
		seconds().setInt(looking, 0);
	}

	@Test
	public void mainScreenShowsAddressDrawerAndRegistersTheDevice() {
		MainActivity main = mainScreen(fix(4.6, -74.07));
		Client client = (Client) Configuration.currentValues.user;
		EditText address = address(main);
		assertEquals(client.getName(), ((TextView) main.findViewById(R.id.textNombre)).getText().toString());
		assertEquals(client.getEmail(), ((TextView) main.findViewById(R.id.textCorreo)).getText().toString());
		// Registration is asynchronous; the device is stored under the client's id.
		waitFor(() -> server.devices.containsKey(client.getId()));

		ListView drawer = main.findViewById(R.id.left_drawer);
		Class<?>[] items = { CalculatorActivity.class, RecentActivity.class, FavoritesActivity.class };
		// Drawer positions 1 to 3 open these three screens in this order.
		for (int position = 1; position <= items.length; position++) {
			drawer.performItemClick(null, position, 0);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> item = (Class<? extends Activity>) items[position - 1];
			nextStarted(item);
		}

		// Exactly 50 characters, the field's limit: one more typed character is dropped and raises
		// the too-long alert.
		String fifty = "Avenida Carrera 7 # 120-45 Edificio Torre Central ";
		address.setText(fifty);
		address.append("x");
		assertEquals(fifty, address.getText().toString());
		assertEquals(main.getString(R.string.address_too_long_title), alertMessage(R.string.address_too_long_msg));

		// a longer text, as pasted, is cut to its first 50 characters with one alert
		address.setText(fifty + "0123456789");
		assertEquals(fifty, address.getText().toString());
		alertMessage(R.string.address_too_long_msg);
		settle();
		// After settling, no second AlertDialog is pending, so the cut raised only one alert.
		assertNull(takeStarted(AlertDialog.class));
	}

	@Test
	public void addressFollowsTheFixAndTheReleasedDrag() {
		// With no fix, the field stays empty and disabled, and asking for a taxi alerts a location
		// error.
		MainActivity main = mainScreen(null);
		EditText address = address(main);
		settle();
		assertEquals("", address.getText().toString());
		assertFalse(address.isEnabled());
		askForTaxi(main);
		alertMessage(R.string.location_error_msg);

		// The simulated fix fills and enables the field once the main looper has run.
		shadowOf(locationManager()).simulateLocation(fix(4.6, -74.07));
		ShadowLooper.idleMainLooper();
		address(main);
		assertTrue(address.isEnabled());

		// a drag: the camera moves while the finger is down; the address follows on release
		DeviceGeocoder.line = "Carrera 15 # 93-60";
		View map = CustomMapFragment.getmMapWrapperLayout();
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The camera change is reported after a zero duration, so settle delivers it while the
		// finger is still down, and the address must not change yet.
		CustomMapFragment.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(4.68, -74.05), 16));
		settle();
		assertEquals(SHORT, address.getText().toString());
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// After release the new line is geocoded: "Carrera 15 # 93-60" is shown as "Carrera 15 #
		// 93 - ".
		waitFor(() -> "Carrera 15 # 93 - ".equals(address.getText().toString()));

		askForTaxi(main);
		main.findViewById(R.id.bt_send_premium_service).performClick();
		Intent confirmation = nextStarted(AddressConfirmation.class);
		// The request takes the camera target after the drag, 4.68, -74.05, not the GPS fix.
		assertEquals(4.68, confirmation.getDoubleExtra("latitude", 0), 0);
		assertEquals(-74.05, confirmation.getDoubleExtra("longitude", 0), 0);
		NumberPicker tip = Robolectric.buildActivity(AddressConfirmation.class, confirmation).setup().get()
				.findViewById(R.id.numberPicker);
		assertEquals("3000", tip.getDisplayedValues()[0]);

		DeviceGeocoder.line = LINE;
		// The location button recentres on the GPS fix at 4.6 and geocodes LINE again.
		main.findViewById(R.id.bt_location).performClick();
		address(main);
		assertEquals(4.6, CustomMapFragment.map.getCameraPosition().target.latitude, 0);

		// a device with no geocoding service leaves the address empty
		DeviceGeocoder.line = null;
		main.findViewById(R.id.bt_location).performClick();
		waitFor(() -> address.getText().toString().isEmpty());

		// An empty field blocks the request with the wrong-address alert.
		address.setText("");
		askForTaxi(main);
		alertMessage(R.string.wrong_address_msg);
	}

	@Test
	public void confirmedRequestIsStoredAndASecondOneIsRefused() {
		requestPlusTaxi();
		Client client = (Client) Configuration.currentValues.user;
		assertEquals(ClientStatus.lookingForTaxi, client.getStatus());
		Service service = server.services.get(Configuration.currentValues.service.getId());
		assertEquals("1500", service.getTip());
		assertEquals(Enums.RenneRenType.PLUS, service.getRenneRenType());
		Location location = server.serviceLocations.get(service.getId());
		assertEquals(SHORT, location.getAddress());
		assertEquals(4.6, location.getLatitude(), 0);
		assertEquals(-74.07, location.getLongitude(), 0);

		// A second confirmation, of another type, while the first is pending is refused with the
		// service-exists alert.
		Intent again = new Intent(RuntimeEnvironment.getApplication(), AddressConfirmation.class)
				.putExtra("address", SHORT).putExtra("type", Enums.RenneRenType.NORMAL);
		Robolectric.buildActivity(AddressConfirmation.class, again).setup().get().findViewById(R.id.btnOk)
				.performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_alert_title),
				alertMessage(R.string.service_exists_error_msg));
	}

	@Test
	public void cancellingWhileLookingFreesTheClient() {
		LookingForTaxiActivity looking = requestPlusTaxi();
		ImageView animation = looking.findViewById(R.id.animation);
		assertTrue(((AnimationDrawable) animation.getBackground()).isRunning());
		int id = Configuration.currentValues.service.getId();
		// Back asks for confirmation; answering OK cancels the service and returns to
		// MainActivity.
		looking.onBackPressed();
		cancelDialog(looking, "¡Advertencia!", Activity.RESULT_OK);
		open(MainActivity.class);
		assertEquals(ClientStatus.free, ((Client) Configuration.currentValues.user).getStatus());
		assertEquals(Enums.ServiceStatus.canceledByClient, server.services.get(id).getStatus());
	}

	@Test
	public void timerOffersToSearchAgainAndAFailedCancelAlerts() throws Exception {
		// The session is already looking for a taxi, so StartUpActivity starts
		// LookingForTaxiActivity directly.
		savedSession(ClientStatus.lookingForTaxi);
		Configuration.currentValues = null;
		Robolectric.buildActivity(StartUpActivity.class).setup();
		// a screen made again (as on rotation) counts down on its own
		LookingForTaxiActivity looking = Robolectric.buildActivity(LookingForTaxiActivity.class,
				nextStarted(LookingForTaxiActivity.class)).setup().recreate().get();
		// The countdown starts at 90; any value below that shows the recreated screen's timer is
		// ticking.
		waitFor(() -> seconds().getInt(looking) < 90);

		expireTimer(looking);
		// OK on this dialog keeps the search going: the timer stays set and no cancel is in
		// progress.
		Intent dialog = cancelDialog(looking, "¡Lo sentimos!", Activity.RESULT_OK);
		assertEquals(R.drawable.cancelarservicio, dialog.getIntExtra("backgroundImage", 0));
		assertNotNull(Configuration.currentValues.lookingForTaxiTimer);
		assertFalse(Configuration.currentValues.cancelling);

		expireTimer(looking);
		// Cancel tries to drop the service; the asserted outcome is cancelling left set and a
		// connection-error alert.
		cancelDialog(looking, "¡Lo sentimos!", Activity.RESULT_CANCELED);
		assertTrue(Configuration.currentValues.cancelling);
		alertMessage(R.string.server_connection_error_msg);
	}
}
