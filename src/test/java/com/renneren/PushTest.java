/*
 * Drives pushes through the app's real receiving path. A package serialized to XML is broadcast as
 * a push intent, the receiver starts ReceivedInfoManager, and the test runs that service by hand
 * until it stops itself. Other test classes reuse push, servicePush and reload. The tests cover
 * several cases: service status pushes moving the client through its states and screens, a driver
 * cancel freeing the client, and pushes that don't fit the current state being ignored. They also
 * check that the alert, toast, notification, location and logout parts of a package are applied,
 * and that a push to a stopped app goes through StartUpActivity first.
 */
package com.renneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renneren.chat.Message;
import com.renneren.chat.ui.ChatActivity;
import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.comunication.receiver.ReceivedInfoManager;
import com.renneren.comunication.receiver.Receiver;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.Client;
import com.renneren.entities.Enums.ClientStatus;
import com.renneren.entities.Enums.ServiceStatus;
import com.renneren.entities.Location;
import com.renneren.entities.Service;
import com.renneren.entities.transaction.Log;
import com.renneren.entities.transaction.Package;
import com.renneren.user.CalculatorActivity;
import com.renneren.user.MainActivity;
import com.renneren.user.OnServiceActivity;
import com.renneren.user.PresentationActivity;
import com.renneren.user.TaxiWaitingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Pushes through Receiver and ReceivedInfoManager. */
public class PushTest extends AppTest {

	/** Delivers the push as the push service does, and runs the started service as the host would. */
	static void push(String xmlPackage) {
		Application app = RuntimeEnvironment.getApplication();
		// The XML travels under the "package" extra of the push action.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("package", xmlPackage));
		// Idling the main looper delivers the broadcast; only after that has the receiver asked
		// for its service.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		// Robolectric does not run started services on its own, so the started intent becomes a
		// ReceivedInfoManager and gets one start command.
		ReceivedInfoManager service = Robolectric.buildIntentService(ReceivedInfoManager.class, started).create()
				.startCommand(0, 1).get();
		// The push is fully handled once the service stops itself, so callers may assert right
		// after this returns.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	static void push(Package pack) {
		push(ObjectSerializer.toXML(pack));
	}

	/** A package with the service in the status, as the server pushes it (driver data attached when confirmed). */
	static Package servicePush(Service service, ServiceStatus status) {
		// Changes the given service in place, so the caller's object, often
		// Configuration.currentValues.service, takes the new status too.
		service.setStatus(status);
		service.setAttachedObjects(new java.util.HashMap<String, Object>()); // transient: none after XML
		Package pack = new Package();
		pack.setService(service);
		// Only a confirmation carries driver name, plate and phone, which the waiting and
		// on-service screens show later.
		if (status == ServiceStatus.confirmed) {
			pack.getAttachedObjects().put("DriverName", "Luis Pérez");
			pack.getAttachedObjects().put("TaxiPlate", "abc123");
			pack.getAttachedObjects().put("DriverPhone", "3109876543");
		}
		return pack;
	}

	/** The session as the app saved it. */
	static void reload() {
		// Reloads Configuration.currentValues from the user preferences, so the assertions that
		// follow see persisted state rather than memory.
		Configuration.getSavedValues(RuntimeEnvironment.getApplication(), Configuration.USER_PREFS_NAME);
	}

	private static ClientStatus status() {
		return ((Client) Configuration.currentValues.user).getStatus();
	}

	private static Notification notification(int id) {
		// The notification posted with that id, or null if none is showing.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void serviceStatusPushesTakeTheClientFromWaitingToTheCalculator() {
		savedSession(ClientStatus.lookingForTaxi);
		Service service = Configuration.currentValues.service;
		push(servicePush(service, ServiceStatus.confirmed));
		nextStarted(TaxiWaitingActivity.class);
		assertEquals(ClientStatus.waitingTaxi, status());
		assertEquals("Luis Pérez", Configuration.currentValues.driverName);
		assertEquals("3109876543", Configuration.currentValues.driverPhone);
		// Notification 1 shows the plate upper-cased: "abc123" becomes "ABC123".
		assertEquals("Taxi : ABC123", notification(1).extras.getString(Notification.EXTRA_TEXT));

		push(servicePush(service, ServiceStatus.started));
		nextStarted(OnServiceActivity.class);
		assertEquals(ClientStatus.onService, status());

		push(servicePush(service, ServiceStatus.completed));
		nextStarted(CalculatorActivity.class);
		// Completion is checked on the saved session, not on the in-memory copy.
		reload();
		assertEquals(ClientStatus.onInquiry, status());
	}

	@Test
	public void canceledByDriverFreesTheClientAndTellsTheReason() {
		savedSession(ClientStatus.waitingTaxi);
		Service service = Configuration.currentValues.service;
		// The reason travels inside the service and ends up as the last line of the alert's
		// message.
		service.setCancellationReason("Llanta pinchada");
		push(servicePush(service, ServiceStatus.canceledByDriver));
		nextStarted(MainActivity.class);
		// MainActivity is started before the alert, and nextStarted consumes them in that order.
		Intent alert = nextStarted(AlertDialog.class);
		assertEquals("Servicio cancelado", alert.getStringExtra("title"));
		assertTrue(alert.getStringExtra("message").endsWith("Motivo: Llanta pinchada"));
		reload();
		assertEquals(ClientStatus.free, status());
		assertNull(Configuration.currentValues.service);

		// a message of the driver that comes after the cancel has no service to go to: it is dropped
		ChatActivity.destroyChat();
		Package late = new Package();
		late.setMessage(new Message(true));
		push(late);
		assertNull(ChatActivity.chatAdapter);
	}

	@Test
	public void pushesThatDoNotFitTheClientsStateChangeNothing() {
		savedSession(ClientStatus.lookingForTaxi);
		// While a cancel is in progress the confirmation is ignored and the client stays
		// lookingForTaxi.
		Configuration.currentValues.cancelling = true;
		push(servicePush(Configuration.currentValues.service, ServiceStatus.confirmed));
		assertEquals(ClientStatus.lookingForTaxi, status());

		((Client) Configuration.currentValues.user).setStatus(ClientStatus.waitingTaxi);
		// Completion while still waiting for the taxi does not fit the state, so the status stays
		// waitingTaxi.
		push(servicePush(Configuration.currentValues.service, ServiceStatus.completed));
		assertEquals(ClientStatus.waitingTaxi, status());
		settle();
		// Checked after settle, so any screen these pushes could have started would already be
		// queued.
		assertNull(takeStarted(TaxiWaitingActivity.class));
		assertNull(takeStarted(CalculatorActivity.class));
	}

	@Test
	public void alertToastNotificationLocationAndLogOutOfAPackageAreApplied() {
		Client client = savedSession(ClientStatus.waitingTaxi);
		Package pack = new Package();
		pack.setLocation(new Location(5, 4.61, -74.07));
		// The package object carries only the location; the alert, toast and notification elements
		// are spliced into the XML right after it.
		String xml = ObjectSerializer.toXML(pack).replace("</location>", "</location>"
				+ "<alert><title>Aviso</title><message>Su taxi llegó</message></alert>"
				+ "<toast><message>Bienvenido</message></toast>"
				+ "<pushNotification><title>Promoción</title><message>Hoy 2x1</message></pushNotification>");
		// Report count before the push; the report the app sends while applying the package is
		// read at this index.
		int reports = server.reports.size();
		push(xml);
		Intent alert = nextStarted(AlertDialog.class);
		assertEquals("Aviso", alert.getStringExtra("title"));
		assertEquals("Su taxi llegó", alert.getStringExtra("message"));
		assertEquals("Promoción", notification(1).extras.getString(Notification.EXTRA_TITLE));
		// The toast appears asynchronously, so it is polled.
		waitFor(() -> "Bienvenido".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> server.reports.size() > reports);
		assertEquals(client.getId(), ((java.util.Map<?, ?>) server.reports.get(reports)).get("id"));
		reload();
		// Delta 0: the saved longitude must match the pushed one exactly.
		assertEquals(-74.07, Configuration.currentValues.taxiLocation.getLongitude(), 0);

		Log log = new Log();
		// A toLogOut log ends the session: StartUpActivity opens and the saved user is gone.
		log.setStatus(Log.LogStatus.toLogOut);
		pack = new Package();
		pack.setLog(log);
		push(pack);
		nextStarted(StartUpActivity.class);
		reload();
		assertNull(Configuration.currentValues.user);
	}

	@Test
	public void pushToAStoppedAppWakesItAndStartUpReleasesTheQueue() {
		// no session: StartUpActivity answers "off" and closes; a free client: "start" after MainActivity
		for (boolean session : new boolean[] { false, true }) {
			if (session) {
				savedSession(ClientStatus.free);
			}
			// With no values in memory the push arrives as if to a stopped app: the receiver
			// raises Receiver.startUp and starts StartUpActivity.
			Configuration.currentValues = null;
			push(ObjectSerializer.toXML(new Package()));
			assertTrue(Receiver.startUp);
			Intent wake = nextStarted(StartUpActivity.class);
			// Running StartUpActivity clears the flag in both rounds.
			Robolectric.buildActivity(StartUpActivity.class, wake).setup();
			assertFalse(Receiver.startUp);
			if (session) {
				nextStarted(MainActivity.class);
			} else {
				// No session: nothing follows, shown after settling by the absence of the
				// presentation screen.
				settle();
				assertNull(takeStarted(PresentationActivity.class));
			}
		}
	}
}
