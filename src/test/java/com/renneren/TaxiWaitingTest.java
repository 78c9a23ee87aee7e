/*
 * Tests the waiting-for-taxi screen: service info, driver and plate, following the taxi on the map
 * page as location pushes arrive, calling the driver, and cancelling. waiting builds the scenario
 * used here and by other test classes: a saved client looking for a taxi whose service is
 * confirmed by driver 88 through a push. Optionally the fake server creates the service first.
 * stopMapTimer runs after each test and between loop rounds, because the map page's timer is kept
 * in the shared Configuration.
 */
package com.renneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.renneren.comunication.Sender;
import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.settings.Properties;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.Client;
import com.renneren.entities.Enums.ClientStatus;
import com.renneren.entities.Enums.ServiceStatus;
import com.renneren.entities.Location;
import com.renneren.entities.Service;
import com.renneren.entities.transaction.Package;
import com.renneren.user.CancelDialog;
import com.renneren.user.MainActivity;
import com.renneren.user.R;
import com.renneren.user.TaxiWaitingActivity;
import com.renneren.user.location.Coordinate;
import com.renneren.user.map.TaxiMapFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** Waiting for the taxi. */
public class TaxiWaitingTest extends AppTest {

	@After
	public void tearDown() {
		stopMapTimer();
	}

	/** The map page's refresh timer outlives the screen; it must not tick into the next test. */
	static void stopMapTimer() {
		// A test may have cleared the session or never opened the map page, so both are checked
		// for null.
		if (Configuration.currentValues != null && Configuration.currentValues.waitingTimer != null) {
			Configuration.currentValues.waitingTimer.cancel();
		}
	}

	/**
	 * A client whose request the server took (known: through the server; else only saved), confirmed by
	 * driver 88 by push, and the waiting screen that follows.
	 */
	static TaxiWaitingActivity waiting(boolean known) {
		Client client = savedSession(ClientStatus.lookingForTaxi);
		PushTest.reload(); // the app's own copy of the client, apart from the server's
		// This position becomes the user marker on the map, checked later at 4.65, -74.05.
		Configuration.currentValues.userLocation = new Coordinate(4.65, -74.05);
		// When known, the service is requested through Sender so the server holds it and can
		// cancel it; otherwise it exists only in the saved session.
		if (known) {
			Package request = new Package();
			request.setService(new Service(new Location(client, 4.65, -74.05), Configuration.currentValues.service.getRenneRenType()));
			request.getAttachedObjects().put("Client", client);
			// The one-element array lets the callback hand back the answer, which the next line
			// polls for.
			String[] answer = new String[1];
			new Sender(RuntimeEnvironment.getApplication(), (context, result) -> answer[0] = result, 0)
					.sendRequestNoProgressDialog(Properties.SERVER_REQUEST_SERVICE_URL, ObjectSerializer.toXML(request));
			waitFor(() -> answer[0] != null);
			// The saved service is replaced by the server's copy, so its id matches the one the
			// server knows.
			Configuration.currentValues.service = (Service) ObjectSerializer.fromXML(answer[0], Service.class);
		}
		Service service = Configuration.currentValues.service;
		service.setDriverId(88);
		service.setArrivalTime(7);
		PushTest.push(PushTest.servicePush(service, ServiceStatus.confirmed));
		return open(TaxiWaitingActivity.class);
	}

	/** Clicks the view that shows the text, as a user does. */
	static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first match; with no match, get(0) throws IndexOutOfBoundsException.
		found.get(0).performClick();
	}

	private static LatLng marker(Fragment map, String name) throws Exception {
		// Markers are private fields of TaxiMapFragment, read by reflection through their field
		// names.
		java.lang.reflect.Field field = TaxiMapFragment.class.getDeclaredField(name);
		field.setAccessible(true);
		return ((Marker) field.get(map)).getPosition();
	}

	private static boolean near(LatLng position, double latitude, double longitude) {
		// Tolerance of 0.001 degrees on each axis: 4.6004 counts as near 4.6, 4.602 does not.
		return Math.abs(position.latitude - latitude) < 1e-3 && Math.abs(position.longitude - longitude) < 1e-3;
	}

	@Test
	public void waitingScreenShowsTheServiceFollowsTheTaxiAndCallsTheDriver() throws Exception {
		TaxiWaitingActivity activity = waiting(true);
		assertTrue(text(activity, R.id.tvInfoService).contains("llegará en 7 minutos"));
		assertEquals("Luis Pérez", text(activity, R.id.tvDriver));
		assertEquals("abc123", text(activity, R.id.tvPlate));
		assertEquals(Configuration.currentValues.service.getVerificationCode() + "", text(activity, R.id.tvCode));

		// The map page is the second fragment in the manager.
		Fragment map = activity.getSupportFragmentManager().getFragments().get(1);
		assertTrue(map instanceof TaxiMapFragment);
		// no location of the taxi yet: the default point; the user where the request was made
		waitFor(() -> map.getView() != null && near(marker(map, "animatedMarker"), 4.589, -74.0879));
		assertTrue(near(marker(map, "userMarker"), 4.65, -74.05));
		Package location = new Package();
		location.setLocation(new Location(9, 4.6, -74.08));
		PushTest.push(location);
		waitFor(() -> {
			// Advancing the looper 100 ms per poll lets the marker animation move toward the
			// pushed position.
			shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
			return near(marker(map, "animatedMarker"), 4.6, -74.08);
		});

		activity.findViewById(R.id.btnShowMap).performClick();
		// The map button switches the pager to page 1.
		assertEquals(1, TaxiWaitingActivity.vPager.getCurrentItem());
		click(activity, "Llamar al conductor");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent uses the phone number sent with the confirmation push.
		assertEquals("tel:3109876543", dial.getDataString());
	}

	@Test
	public void cancelReachesTheServerAndFreesTheClientOrShowsTheError() {
		// First without a service on the server, so the cancel fails; then with one, so it
		// succeeds.
		for (boolean known : new boolean[] { false, true }) {
			TaxiWaitingActivity activity = waiting(known);
			int service = Configuration.currentValues.service.getId();
			activity.findViewById(R.id.btnCancelar).performClick();
			Intent ask = nextStarted(CancelDialog.class);
			CancelDialog dialog = Robolectric.buildActivity(CancelDialog.class, ask).setup().get();
			dialog.findViewById(R.id.btnOk).performClick();
			// The dialog's result is handed back to the waiting screen by hand, as the system
			// would when the dialog closes.
			shadowOf(activity).receiveResult(ask, shadowOf(dialog).getResultCode(), null);
			if (known) {
				// A successful cancel frees the client locally and on the server and marks the
				// service canceledByClient.
				nextStarted(MainActivity.class);
				Client client = (Client) Configuration.currentValues.user;
				assertEquals(ClientStatus.free, client.getStatus());
				assertEquals(ClientStatus.free, server.clients.get(client.getId()).getStatus());
				assertEquals(ServiceStatus.canceledByClient, server.services.get(service).getStatus());
			} else {
				// The server does not know the service: an error alert shows and the client stays
				// waitingTaxi.
				Intent error = nextStarted(AlertDialog.class);
				assertEquals(activity.getString(R.string.cancellation_error_msg), error.getStringExtra("message"));
				assertEquals(ClientStatus.waitingTaxi, ((Client) Configuration.currentValues.user).getStatus());
			}
			// Stopped before the next round opens another waiting screen.
			stopMapTimer();
		}
	}
}
