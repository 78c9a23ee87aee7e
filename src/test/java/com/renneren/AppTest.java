package com.renneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.renneren.comunication.Sender;
import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.settings.CurrentValues;
import com.renneren.comunication.settings.SharedDataManager;
import com.renneren.entities.Client;
import com.renneren.entities.Device;
import com.renneren.entities.Enums;
import com.renneren.entities.Location;
import com.renneren.entities.Service;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import digiserver.DigiServer;

/**
 * Shared setup of the tests: the server replacement on a free port of 127.0.0.1 (one per run:
 * Properties reads its address once), a fresh session, and waiting for the app's server calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final DigiServer server = new DigiServer();
	private static int emails;
	private static final List<Intent> started = new ArrayList<Intent>();

	static {
		try {
			System.setProperty("renneren.server.url", server.start(0));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void freshSession() {
		Configuration.currentValues = null;
		started.clear();
		// a progress dialog left by an earlier test belongs to activities that are gone
		Sender.progressDialog = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	protected static String newEmail() {
		return "pasajero" + (++emails) + "@correo.co";
	}

	/** A client the server knows, saved as the app's session in the given status. */
	protected static Client savedSession(Enums.ClientStatus status) {
		Client client = server.addClient(new Client("Ana Díaz", "3001234567", newEmail(), "clave"));
		client.setStatus(status);
		Configuration.currentValues = new CurrentValues();
		Configuration.currentValues.user = client;
		Configuration.currentValues.device = new Device(RuntimeEnvironment.getApplication());
		if (status != Enums.ClientStatus.free) {
			Service service = new Service(new Location(client, 4.65, -74.05), Enums.RenneRenType.NORMAL);
			service.setStatus(Enums.ServiceStatus.requested);
			Configuration.currentValues.service = service;
		}
		Configuration.saveValues(RuntimeEnvironment.getApplication(), Configuration.USER_PREFS_NAME);
		SharedDataManager.setCurrentAppType(SharedDataManager.AppType.RENNEREN_USER);
		return client;
	}

	/** Runs the main looper until the condition holds (server answers arrive on other threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
	}

	/** Runs the main looper for a while, for answers that should change nothing. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Waits until the app has started an activity of the class, and gives its intent. */
	protected static Intent nextStarted(Class<? extends Activity> expected) {
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = takeStarted(expected)) != null);
		return found[0];
	}

	/** The intent of an activity of the class that the app has started, taken from the list; or null. */
	protected static Intent takeStarted(Class<? extends Activity> expected) {
		Intent intent;
		while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			started.add(0, intent);
		}
		for (Intent each : started) {
			if (each.getComponent() != null && each.getComponent().getClassName().equals(expected.getName())) {
				started.remove(each);
				return each;
			}
		}
		return null;
	}

	/** Checks the message of the next alert the app opens, and gives its title. */
	protected static String alertMessage(int message) {
		Intent alert = nextStarted(AlertDialog.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(message), alert.getStringExtra("message"));
		return alert.getStringExtra("title");
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Starts the next activity the app asked for, as the host would. */
	protected static <T extends Activity> T open(Class<T> expected) {
		return Robolectric.buildActivity(expected, nextStarted(expected)).setup().get();
	}
}
