/*
 * Exercises the entertainment app's publicity side through the shared Configuration statics.
 * Metrics are saved, reloaded and sent to the server. Map-marker clicks and views are credited
 * only to the scheduled orders that list the marker. OrderAllocator places each order in its
 * EntertainmentOrders slot when its time comes, and a ScheduledOrder downloads its image once for
 * both an ImageView and a background. The @Before step replaces currentValues and the metrics map,
 * so every test starts from empty static state, and background work is awaited with waitFor.
 */
package com.renneren.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.renneren.AppTest;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.settings.CurrentValues;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.metrics.EntertainmentMetrics;
import com.renneren.entities.publicity.MapMarker;
import com.renneren.entities.publicity.Order;
import com.renneren.entities.publicity.OrderAllocator;
import com.renneren.entities.publicity.ScheduledOrder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** The entertainment app's metrics and scheduled publicity orders. */
public class EntertainmentTest extends AppTest {

	/**
	 * A plain activity, used as the Context the Configuration and order calls take.
	 */
	private Activity activity;

	@Before
	public void entertainmentSession() {
		activity = Robolectric.setupActivity(Activity.class);
		Configuration.currentValues = new CurrentValues();
		Configuration.currentValues.entertainment = new Entertainment();
		// A fresh map, so a metric saved by an earlier test cannot be sent or counted here.
		Configuration.entertainmentMetricsMap = new HashMap<String, EntertainmentMetrics>();
	}

	/**
	 * Builds a ScheduledOrder with only the fields the tests read; time is in epoch milliseconds,
	 * the scale the allocator test adds to System.currentTimeMillis.
	 */
	private static ScheduledOrder order(int id, Enums.OrderType type, String location, long time) {
		ScheduledOrder order = new ScheduledOrder();
		order.setOrderId(id);
		order.setType(type);
		order.setLocation(location);
		order.setTime(time);
		return order;
	}

	@Test
	public void savedMetricsAreLoadedAndEarlierHoursSentAndDroppedOnceSaved() {
		EntertainmentMetrics earlier = new EntertainmentMetrics("ABC123");
		// A fixed id other than the current generateId(), so getCurrentEntertainmentMetrics treats
		// this entry as an earlier one to send.
		earlier.metricId = "15010100";
		earlier.setScheduledOrders(new ArrayList<>(Arrays.asList(order(5, Enums.OrderType.image, "homeHeader1", 0))));
		// One click on order 5, which must survive both the save and load round trip and the send.
		earlier.increaseClick(5);
		Configuration.entertainmentMetricsMap.put(earlier.metricId, earlier);
		Configuration.saveEntertainmentMetricsMap(activity);
		// Nulled so that loading has to rebuild the map from what was saved instead of reusing the
		// in-memory one.
		Configuration.entertainmentMetricsMap = null;
		Configuration.loadSavedEntertainmentMetricsMap(activity);
		assertEquals(1, Configuration.entertainmentMetricsMap.get("15010100").scheduledOrders.get(5).getClick());

		// The server's metrics count before this test, so only the sends made here are checked.
		int before = server.metrics.size();
		EntertainmentMetrics current = Configuration.getCurrentEntertainmentMetrics(activity);
		assertEquals(EntertainmentMetrics.generateId(), current.metricId);
		// A second call returns the very same object for the current id.
		assertSame(current, Configuration.getCurrentEntertainmentMetrics(activity));
		// The earlier entry leaves the map only after it was sent, so waiting for its removal also
		// waits for the send.
		waitFor(() -> !Configuration.entertainmentMetricsMap.containsKey("15010100"));
		assertSame(current, Configuration.entertainmentMetricsMap.get(current.metricId));
		synchronized (server) {
			// one send only: the second call found the sender locked until the answer
			assertEquals(before + 1, server.metrics.size());
			EntertainmentMetrics sent = server.metrics.get(before);
			assertEquals("15010100", sent.metricId);
			assertEquals(1, sent.scheduledOrders.get(5).getClick());
		}
	}

	@Test
	public void markerClicksAndViewsCountOnlyForTheOrdersThatListIt() {
		EntertainmentMetrics metrics = Configuration.getCurrentEntertainmentMetrics(activity);
		metrics.setScheduledOrders(new ArrayList<>(Arrays.asList(order(1, Enums.OrderType.map, null, 0),
				order(2, Enums.OrderType.map, null, 0), order(3, Enums.OrderType.map, null, 0))));
		// Marker 11 is listed by orders 1 and 2, marker 10 only by order 1, marker 12 only by
		// order 3. A click on 11 therefore counts for orders 1 and 2, a view of 10 counts only for
		// order 1, and order 3 gets nothing.
		Map<Integer, List<MapMarker>> markers = new HashMap<Integer, List<MapMarker>>();
		markers.put(1, Arrays.asList(SharedCallsTest.withId(new MapMarker(), 10), SharedCallsTest.withId(new MapMarker(), 11)));
		markers.put(2, Arrays.asList(SharedCallsTest.withId(new MapMarker(), 11)));
		markers.put(3, Arrays.asList(SharedCallsTest.withId(new MapMarker(), 12)));

		EntertainmentOrders.increaseMapMarkerClick(activity, markers, 11);
		EntertainmentOrders.increaseMapMarkerView(activity, markers, 10);
		// Both calls credit the current metrics, which are fetched again here.
		Map<Integer, ScheduledOrder> counted = Configuration.getCurrentEntertainmentMetrics(activity).scheduledOrders;
		assertEquals(1, counted.get(1).getClick());
		assertEquals(Integer.valueOf(1), counted.get(1).getMapMarkerClicks().get(11));
		assertEquals(1, counted.get(1).getView());
		assertEquals(Integer.valueOf(1), counted.get(1).getMapMarkerViews().get(10));
		assertEquals(1, counted.get(2).getClick());
		assertEquals(0, counted.get(2).getView());
		assertEquals(0, counted.get(3).getClick() + counted.get(3).getView());
	}

	/** A cancelled timer takes no more tasks. */
	private static boolean ended(Timer timer) {
		// Schedules a no-op a minute away. Timer.schedule throws IllegalStateException once the
		// timer is cancelled, which is how an ended allocator is detected; on a live timer the
		// dummy task simply stays queued.
		try {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	@Test
	public void allocatorPutsTheOrderInItsSlotAtItsTimeAndClearFieldsEmptiesThem() {
		// Empties the slots, so the checks below see cleared orders with id 0.
		EntertainmentOrders.clearFields();
		// Due one second from now, so right after construction its slot still holds the cleared
		// order.
		ScheduledOrder header = order(21, Enums.OrderType.image, "mapsHeader2", System.currentTimeMillis() + 1000);
		ScheduledOrder map = order(22, Enums.OrderType.map, "mapsHeader1", 0);
		// ended takes a Timer, so each OrderAllocator is itself a Timer, scheduled on
		// construction.
		OrderAllocator later = new OrderAllocator(header);
		OrderAllocator now = new OrderAllocator(map);
		assertEquals(0, EntertainmentOrders.getMapsHeader2Order().getOrderId());
		waitFor(() -> EntertainmentOrders.getMapsHeader2Order() == header);
		assertEquals(0, EntertainmentOrders.getMapsHeader1Order().getOrderId());
		// once fired, each allocator ends its thread
		waitFor(() -> ended(later) && ended(now));

		// A video Order parsed from XML; a ScheduledOrder built from it takes its resource URL
		// from videoUrl, not imageUrl.
		Order video = (Order) ObjectSerializer.fromXML("<com.renneren.entities.publicity.Order><type>video</type>"
				+ "<imageUrl>http://127.0.0.1/banner.png</imageUrl><videoLocation>homeBackground</videoLocation>"
				+ "<videoUrl>http://127.0.0.1/banner.mp4</videoUrl></com.renneren.entities.publicity.Order>", Order.class);
		assertEquals("http://127.0.0.1/banner.mp4", new ScheduledOrder(0, video).getResourceUrl());

		// Fills a second slot, so clearFields must reset more than the one the allocator touched.
		EntertainmentOrders.setPreRollBanner1BackgroundOrder(map);
		EntertainmentOrders.clearFields();
		// clearFields puts new empty orders in the slots rather than nulls: the location is null
		// and the id is 0.
		assertNotSame(header, EntertainmentOrders.getMapsHeader2Order());
		assertNull(EntertainmentOrders.getMapsHeader2Order().getLocation());
		assertEquals(0, EntertainmentOrders.getPreRollBanner1BackgroundOrder().getOrderId());
	}

	@Test
	public void scheduledOrderDownloadsItsImageOnceAndShowsIt() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3x2 PNG, so a bitmap width of 3 shows the image came from this server.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		AtomicInteger downloads = new AtomicInteger();
		// A loopback server on a free port that counts hits, so a reused bitmap can be told from a
		// second download.
		HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		images.createContext("/banner.png", exchange -> {
			downloads.incrementAndGet();
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		images.start();
		try {
			ScheduledOrder order = order(31, Enums.OrderType.image, "homeBackground", 0);
			order.setResourceUrl("http://127.0.0.1:" + images.getAddress().getPort() + "/banner.png");
			ImageView image = new ImageView(activity);
			// true targets the ImageView's image; the download runs asynchronously, hence the
			// wait.
			order.getImageBitmap(image, true);
			waitFor(() -> image.getDrawable() != null);
			assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

			View background = new View(activity);
			// false sets the view's background. It is checked without waiting and downloads stays
			// at 1, so this call reuses the bitmap the first call fetched.
			order.getImageBitmap(background, false);
			assertTrue(background.getBackground() instanceof BitmapDrawable);
			assertEquals(1, downloads.get());
		} finally {
			// Stopped with no delay in finally, so a failing assertion does not leave the server
			// running.
			images.stop(0);
		}
	}
}
