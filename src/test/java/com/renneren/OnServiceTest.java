/*
 * Runs the on-service screen for a client whose service was confirmed by push and then started. It
 * checks the driver name and plate taken from the confirmation, and that the safety button sends a
 * plain-text share intent naming the client, plate and driver. It also checks that the finalize
 * view starts hidden. A second screen is then built after the saved start time is moved back just
 * over 15 minutes; its finalize view appears, and clicking it opens the inquiry and sets the
 * client to onInquiry.
 */
package com.renneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renneren.comunication.settings.Configuration;
import com.renneren.entities.Client;
import com.renneren.entities.Enums.ClientStatus;
import com.renneren.entities.Enums.ServiceStatus;
import com.renneren.user.InquiryActivity;
import com.renneren.user.OnServiceActivity;
import com.renneren.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screen shown while on a service. */
public class OnServiceTest extends AppTest {

	@Test
	public void onServiceShowsTheDriverSharesTheSafetyMessageAndFinalizesAfter15Minutes() {
		TaxiWaitingTest.waiting(false);
		// The started push moves the client to onService and starts OnServiceActivity; the next
		// line builds that screen from the intent the app started.
		PushTest.push(PushTest.servicePush(Configuration.currentValues.service, ServiceStatus.started));
		ActivityController<OnServiceActivity> started = Robolectric
				.buildActivity(OnServiceActivity.class, nextStarted(OnServiceActivity.class)).setup();
		OnServiceActivity activity = started.get();
		assertEquals("Luis Pérez", ((TextView) activity.findViewById(R.id.taxistaDatostexto)).getText().toString());
		assertEquals("abc123", ((TextView) activity.findViewById(R.id.placaTaxitexto)).getText().toString());

		activity.findViewById(R.id.btnMensaje).performClick();
		// The share intent is the next activity started after the click, read straight from the
		// shadow application.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"El usuario Ana Díaz se encuentra a bordo del RenneRen placa: abc123 - conductor: Luis Pérez"));

		View finalize = activity.findViewById(R.id.tv_finalize_service);
		// Pending main-thread work runs first, so the hidden state is checked after the screen had
		// its chance to update.
		settle();
		assertEquals(View.GONE, finalize.getVisibility());
		started.pause().stop().destroy();

		// the same service 15 minutes after it started
		Configuration.currentValues.serviceStartTime -= 15 * 60 * 1000 + 1;
		// Built without an intent, relying only on the shared start time: 15 * 60 * 1000 + 1 =
		// 900001 ms earlier, one millisecond more than 15 minutes.
		ActivityController<OnServiceActivity> later = Robolectric.buildActivity(OnServiceActivity.class).setup();
		View finalizeLater = later.get().findViewById(R.id.tv_finalize_service);
		// The view shows only after a check the screen runs on its own, so the test polls instead
		// of asserting at once.
		waitFor(() -> finalizeLater.getVisibility() == View.VISIBLE);
		finalizeLater.performClick();
		nextStarted(InquiryActivity.class);
		assertEquals(ClientStatus.onInquiry, ((Client) Configuration.currentValues.user).getStatus());
		// Destroyed so the screen's pending work stops before the next test.
		later.pause().stop().destroy();
	}
}
