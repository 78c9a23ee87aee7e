/*
 * Checks where StartUpActivity sends the user. A new install goes to the presentation screen, and
 * a saved session goes to the screen for the client's status. A session saved by the other app
 * type goes to the presentation screen with the user cleared. A newer server version adds an
 * update dialog.
 */
package com.renneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.renneren.comunication.dialogs.UpdateDialog;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.settings.SharedDataManager;
import com.renneren.entities.Enums.ClientStatus;
import com.renneren.user.CalculatorActivity;
import com.renneren.user.LookingForTaxiActivity;
import com.renneren.user.MainActivity;
import com.renneren.user.OnServiceActivity;
import com.renneren.user.PresentationActivity;
import com.renneren.user.R;
import com.renneren.user.TaxiWaitingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartUpTest extends AppTest {

	private static void launch() {
		Robolectric.buildActivity(StartUpActivity.class).setup();
	}

	@Test
	public void newInstallOpensPresentation() {
		launch();
		nextStarted(PresentationActivity.class);
	}

	@Test
	public void savedSessionOpensTheScreenOfItsStatus() {
		// Each row pairs a saved status with the screen start-up must open for it; the loop saves
		// a fresh session per row.
		Object[][] routes = { { ClientStatus.free, MainActivity.class },
				{ ClientStatus.lookingForTaxi, LookingForTaxiActivity.class },
				{ ClientStatus.waitingTaxi, TaxiWaitingActivity.class },
				{ ClientStatus.onService, OnServiceActivity.class },
				{ ClientStatus.onInquiry, CalculatorActivity.class } };
		for (Object[] route : routes) {
			savedSession((ClientStatus) route[0]);
			// Clearing the in-memory copy makes start-up read the saved session, as after a
			// restart.
			Configuration.currentValues = null;
			launch();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> expected = (Class<? extends Activity>) route[1];
			nextStarted(expected);
		}
	}

	@Test
	public void sessionOfAnotherAppTypeIsCleared() {
		savedSession(ClientStatus.free);
		// The stored app type is changed after the session was saved.
		SharedDataManager.setCurrentAppType(SharedDataManager.AppType.CITYTAXI_USER);
		launch();
		nextStarted(PresentationActivity.class);
		// Reading the preferences back shows the user was removed, not just skipped.
		Configuration.getSavedValues(RuntimeEnvironment.getApplication(), Configuration.USER_PREFS_NAME);
		assertNull(Configuration.currentValues.user);
	}

	@Test
	public void newerVersionOpensUpdateDialogOnlyWhenNewer() {
		// The server version for the user app is set through this property and cleared in finally.
		System.setProperty("digiserver.version.com.renneren.user", "2");
		try {
			launch();
			nextStarted(PresentationActivity.class);
			// The update dialog follows the presentation screen.
			Intent update = nextStarted(UpdateDialog.class);
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.new_version_dialog_title),
					update.getStringExtra("title"));
		} finally {
			System.clearProperty("digiserver.version.com.renneren.user");
		}
		// Without the property there is no newer version, so no dialog opens.
		launch();
		nextStarted(PresentationActivity.class);
		settle();
		assertNull(takeStarted(UpdateDialog.class));
	}
}
