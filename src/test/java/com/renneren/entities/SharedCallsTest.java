/*
 * Calls the library methods the taxi and entertainment apps share and checks what reaches the
 * server. These cover taking, notifying, starting, completing and cancelling services; location
 * sends; taxi assignment; logout; the saved passenger session and chat; and JSONSerializer round
 * trips. Asynchronous calls go through answer, which hands the call a DigiHandler that stores the
 * server's reply, then polls until it arrives. The @Before step makes driver 7001 the current
 * user, so calls that read the user from Configuration act as that driver, and taxi 8001 is the
 * vehicle they name.
 */
package com.renneren.entities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.renneren.AppTest;
import com.renneren.chat.Message;
import com.renneren.comunication.Sender;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.settings.CurrentValues;
import com.renneren.comunication.util.JSONSerializer;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.Enums.ClientStatus;
import com.renneren.entities.Enums.ServiceStatus;
import com.renneren.entities.metrics.EntertainmentMetrics;
import com.renneren.entities.publicity.ScheduledOrder;
import com.renneren.entities.transaction.Log;
import com.renneren.entities.transaction.Package;
import com.renneren.entities.transaction.TaxiAssignment;
import com.renneren.util.DigiHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import digiserver.DigiServer;

/** The shared library calls as the taxi and entertainment apps make them. */
public class SharedCallsTest extends AppTest {

	private Activity activity;
	/**
	 * Fixed ids, so the stored service can be checked against 7001 and 8001.
	 */
	private final Driver driver = withId(new Driver(), 7001);
	private final Taxi taxi = withId(new Taxi(), 8001);

	@Before
	public void driverSession() {
		activity = Robolectric.setupActivity(Activity.class);
		Configuration.currentValues = new CurrentValues();
		Configuration.currentValues.user = driver;
	}

	/** Ids are the server's to give; the taxi app gets its entities with them. */
	static <T extends Entity> T withId(T entity, int id) {
		// Sets the id field directly, with no server round trip.
		entity.id = id;
		return entity;
	}

	/** Makes the call with a handler as the apps write it, and gives the server's answer. */
	private static String answer(Consumer<DigiHandler> call) {
		// A one-element array lets the lambda store the reply. The handler also dismisses the
		// progress dialog, as the apps' handlers do, and the wait ends as soon as any reply is
		// stored, even an empty string.
		String[] data = new String[1];
		call.accept((context, answer) -> {
			Sender.dismissProggressDialog();
			data[0] = answer;
		});
		waitFor(() -> data[0] != null);
		return data[0];
	}

	/** A service the passenger app requested, as the taxi app receives it. */
	private Service requested(Client client) {
		Package pack = new Package();
		// A NORMAL service at fixed coordinates. The client travels in the package's attached
		// objects under the key Client, and the XML reply is parsed back into a Service that
		// carries the id the server gave it.
		pack.setService(new Service(new Location(client, 4.65, -74.05), Enums.RenneRenType.NORMAL));
		pack.getAttachedObjects().put("Client", client);
		return (Service) ObjectSerializer.fromXML(answer(h -> pack.requestService(activity, h)), Service.class);
	}

	private static void waitForRequest(int from, String path) {
		// Looks only at requests recorded after index from, so an earlier call to the same path
		// cannot end the wait; the list is read under the server's lock, as every access here
		// does.
		waitFor(() -> {
			synchronized (server) {
				return server.requests.subList(from, server.requests.size()).contains(path);
			}
		});
	}

	@Test
	public void driverTakesNotifiesStartsCompletesAndCancelsServices() {
		Client client = server.addClient(new Client("Ana Díaz", "3001234567", newEmail(), "clave"));
		Service service = requested(client);
		// The server's own record of the service, checked after each step instead of the local
		// copy.
		Service stored = server.services.get(service.getId());

		assertEquals(DigiServer.SUCCESS, answer(h -> service.take(activity, taxi, h)));
		assertEquals(ServiceStatus.taken, stored.getStatus());
		assertEquals(8001, stored.getTaxiId());
		assertEquals(7001, stored.getDriverId());
		// Request count before the notice, so the wait below sees only the notify call.
		int before = server.requests.size();
		service.arrivalNotification();
		waitForRequest(before, "serviceManager/notify");
		// The arrival notice only notifies; the service stays taken.
		assertEquals(ServiceStatus.taken, stored.getStatus());
		// start takes no handler, so its effect is awaited on the stored status.
		service.start();
		waitFor(() -> stored.getStatus() == ServiceStatus.started);
		assertEquals(DigiServer.SUCCESS, answer(h -> service.complete(activity, h)));
		assertEquals(ServiceStatus.completed, stored.getStatus());
		// Completion leaves the client onInquiry, the state in which the passenger side rates the
		// driver.
		assertEquals(ClientStatus.onInquiry, client.getStatus());

		Service second = requested(client);
		answer(h -> second.take(activity, taxi, h));
		// Unlike completion, a cancel by the driver records the reason and sets the client free.
		assertEquals(DigiServer.SUCCESS, answer(h -> second.cancel(activity, h, "Llanta pinchada")));
		Service cancelled = server.services.get(second.getId());
		assertEquals(ServiceStatus.canceledByDriver, cancelled.getStatus());
		assertEquals("Llanta pinchada", cancelled.getCancellationReason());
		assertEquals(ClientStatus.free, client.getStatus());
	}

	@Test
	public void taxiAndClientLocationsReachTheServer() {
		Taxi located = withId(new Taxi(), 8002);
		int before = server.requests.size();
		// The two sends differ in the client id 4242, which the server keeps on the location; both
		// request paths must appear before the locations are read.
		new Location(located, 4.61, -74.07, 0).send();
		new Location(located, 4.62, -74.08, 0).send(4242);
		waitForRequest(before, "locationManager/saveLocation");
		waitForRequest(before, "locationManager/sendLocation");
		synchronized (server) {
			int found = 0;
			for (Location location : server.locations) {
				// Only taxi 8002's entries count. There must be exactly two: the one with client
				// 4242 holds the second point and the other holds the first.
				if (location.getTaxiId() == 8002) {
					found++;
					boolean toClient = location.getClientId() == 4242;
					assertEquals(toClient ? 4.62 : 4.61, location.getLatitude(), 0);
					assertEquals(toClient ? -74.08 : -74.07, location.getLongitude(), 0);
				}
			}
			assertEquals(2, found);
		}
	}

	@Test
	public void taxiAssignmentGetsTheServersStatus() {
		// Taxi assignment for 7002 with a plate succeeds, and the server stores the plate under
		// that id.
		String answer = answer(h -> new TaxiAssignment(activity, 7002, "ABC123", h).send());
		assertEquals(TaxiAssignment.TaxiAssignmentStatus.successfull,
				((TaxiAssignment) ObjectSerializer.fromXML(answer, TaxiAssignment.class)).getStatus());
		assertEquals("ABC123", server.taxiAssignments.get(7002));

		// A blank plate is answered with taxiError, and nothing is stored for 7003.
		answer = answer(h -> new TaxiAssignment(activity, 7003, " ", h).send());
		assertEquals(TaxiAssignment.TaxiAssignmentStatus.taxiError,
				((TaxiAssignment) ObjectSerializer.fromXML(answer, TaxiAssignment.class)).getStatus());
		assertNull(server.taxiAssignments.get(7003));
	}

	@Test
	public void logoutOfADriverAndOfAnEntertainmentReachesTheServer() {
		// Each reply is awaited before the next call, so the driver's logout is second to last in
		// the server's list and the entertainment's is last.
		String answer = answer(h -> new Log(activity, driver, h, false).sendLogout());
		assertEquals(Log.LogStatus.successfull, ((Log) ObjectSerializer.fromXML(answer, Log.class)).getStatus());
		Entertainment entertainment = withId(new Entertainment(), 9001);
		answer(h -> new Log(activity, entertainment, h).sendLogout());
		synchronized (server) {
			Log driverOut = server.logouts.get(server.logouts.size() - 2);
			assertEquals(7001, driverOut.getDriver().getId());
			assertEquals(9001, server.logouts.get(server.logouts.size() - 1).getEntertainment().getId());
		}
	}

	@Test
	public void passengerSessionAndConversationAreReadBack() {
		// the session and the conversation are the app's own files: from target 24 on, a file that
		// other apps may read or write is refused
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// Nothing saved yet, so the saved values carry no user.
		assertNull(Configuration.getUserSavedValues(activity).user);
		Client client = savedSession(ClientStatus.waitingTaxi);
		// Cleared so the next read must come from storage; the client saved as waitingTaxi comes
		// back with a requested service.
		Configuration.currentValues = null;
		CurrentValues saved = Configuration.getUserSavedValues(activity);
		assertEquals(client.getEmail(), saved.user.getEmail());
		assertEquals(ServiceStatus.requested, saved.service.getStatus());

		// No conversation stored under TAXI_PREFS_NAME yet, so the read gives an empty list.
		assertTrue(Configuration.getSavedConversation(activity, Configuration.TAXI_PREFS_NAME).isEmpty());
		Message first = new Message(true);
		first.setBody("Ya voy");
		Message second = new Message(false);
		second.setBody("Lo espero en la puerta");
		// Order and direction must survive: the Message built with true reads back first and as
		// outgoing.
		Configuration.saveConversation(activity, new ArrayList<>(Arrays.asList(first, second)), Configuration.TAXI_PREFS_NAME);
		List<Message> conversation = Configuration.getSavedConversation(activity, Configuration.TAXI_PREFS_NAME);
		assertEquals(2, conversation.size());
		assertEquals("Ya voy", conversation.get(0).getBody());
		assertEquals("Lo espero en la puerta", conversation.get(1).getBody());
		assertTrue(conversation.get(0).isOutgoing());
	}

	/** Value kinds the entities don't carry yet: number arrays, a boxed Double, nested lists and a nested class. */
	public static class Shape {
		int[] sides;
		Integer[] marks;
		Double ratio;
		/**
		 * A list of lists and a list of the class itself; reading them back needs the declared
		 * generic types, not just List.
		 */
		List<List<String>> rows;
		List<Shape> inner;
	}

	@Test
	public void jsonReadsNumberArraysNestedListsAndNestedClassesAsDeclared() {
		Shape shape = new Shape();
		shape.sides = new int[] { 3, 4 };
		shape.marks = new Integer[] { 7 };
		shape.rows = Arrays.asList(Arrays.asList("a", "b"));
		shape.inner = Arrays.asList(new Shape());
		Shape back = JSONSerializer.toObject(JSONSerializer.toJSONString(shape), Shape.class);
		assertArrayEquals(new int[] { 3, 4 }, back.sides);
		assertArrayEquals(new Integer[] { 7 }, back.marks);
		assertEquals(Arrays.asList(Arrays.asList("a", "b")), back.rows);
		// The nested element must come back as a Shape, not as a generic map.
		assertEquals(Shape.class, back.inner.get(0).getClass());
		// a whole number that the server sends for a Double
		assertEquals(Double.valueOf(5), JSONSerializer.toObject("{\"ratio\":5}", Shape.class).ratio);
	}

	@Test
	public void jsonRoundTripKeepsSubclassFieldsListsMapsDatesAndEnums() {
		Client client = withId(new Client("Ana Díaz", "3001234567", "ana@correo.co", "clave"), 41);
		client.setStatus(ClientStatus.onService);
		client.setCurrentDeviceId("device-41");
		Log log = new Log();
		log.setClient(client);
		log.setStatus(Log.LogStatus.successfull);
		Device device = new Device();
		device.setGcmId("gcm-41");
		// Attached objects are keyed by name; the Device must come back as a Device so its gcm id
		// can be read.
		log.addAttachedObject("Device", device);
		Log logBack = JSONSerializer.toObject(JSONSerializer.toJSONString(log), Log.class);
		assertEquals(Log.LogStatus.successfull, logBack.getStatus());
		assertEquals(41, logBack.getClient().getId());
		assertEquals("ana@correo.co", logBack.getClient().getEmail());
		assertEquals(ClientStatus.onService, logBack.getClient().getStatus());
		assertEquals("device-41", logBack.getClient().getCurrentDeviceId());
		assertEquals("gcm-41", ((Device) logBack.getAttachedObjects().get("Device")).getGcmId());

		// A Timestamp compared for equality after the round trip; setting the current taxi also
		// lists id 8001 among the related taxis.
		driver.creationDate = new Timestamp(1458192728000L);
		driver.setCurrentTaxiId(taxi);
		driver.setEps(Enums.EPS.COMPENSAR);
		driver.setBloodType(Enums.BloodType.O_P);
		Driver driverBack = JSONSerializer.toObject(JSONSerializer.toJSONString(driver), Driver.class);
		assertEquals(driver.creationDate, driverBack.creationDate);
		assertEquals(Arrays.asList(8001), driverBack.getRelatedTaxis());
		assertEquals(Enums.EPS.COMPENSAR, driverBack.getEps());
		assertEquals(Enums.BloodType.O_P, driverBack.getBloodType());

		Message message = new Message(true);
		message.setRecipientId(41);
		// A boxed recipient id and the From enum, both read back by value.
		message.setFrom(Message.From.driver);
		Message messageBack = JSONSerializer.toObject(JSONSerializer.toJSONString(message), Message.class);
		assertEquals(Integer.valueOf(41), messageBack.getRecipientId());
		assertEquals(Message.From.driver, messageBack.getFrom());

		ScheduledOrder order = new ScheduledOrder();
		order.setOrderId(51);
		// Two clicks on marker 301 give a count of 2. The Integer map keys must read back as
		// Integer, or get(301) finds nothing.
		order.increaseClick(301);
		order.increaseClick(301);
		EntertainmentMetrics metrics = new EntertainmentMetrics("ABC123");
		metrics.scheduledOrders.put(51, order);
		EntertainmentMetrics metricsBack = JSONSerializer.toObject(JSONSerializer.toJSONString(metrics), EntertainmentMetrics.class);
		assertEquals(Integer.valueOf(2), metricsBack.scheduledOrders.get(51).getMapMarkerClicks().get(301));
	}
}
