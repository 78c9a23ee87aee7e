/*
 * Drives three notification paths under Robolectric. The first is the simple alert activity, which
 * shows a title and an HTML message in a WebView and finishes on accept. The second is the cancel
 * question, which a caller starts for a result and which answers OK or cancelled. The third is
 * PushNotification, which posts and removes system notifications by id. Each test builds the
 * dialog activities from the intents the app itself produces, so the extras and request codes
 * checked here are the contract between caller and dialog.
 */
package com.renneren.comunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.renneren.AppTest;
import com.renneren.StartUpActivity;
import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.entities.PushNotification;
import com.renneren.user.CancelDialog;
import com.renneren.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

public class DialogsTest extends AppTest {

	@Test
	public void alertShowsTitleAndHtmlMessageAndClosesOnAccept() {
		// StartUpActivity is set up first so the app's startup path has run; the alert is then
		// built from its own explicit intent carrying the title and message extras.
		Robolectric.buildActivity(StartUpActivity.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertDialog.class);
		intent.putExtra("title", "Aviso");
		intent.putExtra("message", "Su taxi es <b>ABC123</b>");
		AlertDialog alert = Robolectric.buildActivity(AlertDialog.class, intent).setup().get();
		assertEquals("Aviso", ((TextView) alert.findViewById(R.id.tv_simple_alert_dialog_title)).getText().toString());
		WebView message = alert.findViewById(R.id.wv_simple_alert_dialog_message);
		// The WebView's last loaded data is URI-encoded, so it is decoded before searching; the
		// message must sit in a centered body with one space before the closing tag.
		String html = Uri.decode(shadowOf(message).getLastLoadData().data);
		assertTrue(html, html.contains("<body style = \"text-align:center\">Su taxi es <b>ABC123</b> </body>"));
		alert.findViewById(R.id.btn_simple_alert_dialog_acept).performClick();
		// isFinishing is true once finish() was called, which shows the accept button closes the
		// alert.
		assertTrue(alert.isFinishing());
	}

	@Test
	public void cancelDialogAnswersOkOrCancelledToItsCaller() {
		// Parallel arrays: pass 0 presses OK and expects RESULT_OK, pass 1 presses cancel and
		// expects RESULT_CANCELED. Each pass uses a fresh caller, so no started intent carries
		// over.
		int[] buttons = { R.id.btnOk, R.id.btnCancel };
		int[] results = { Activity.RESULT_OK, Activity.RESULT_CANCELED };
		for (int i = 0; i < 2; i++) {
			Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
			CancelDialog question = new CancelDialog();
			question.setTitle("Cancelar servicio");
			question.setMessage("¿Desea cancelar?");
			question.setButtonCancelBackgroundImage(R.drawable.cancelarservicio);
			// show starts the dialog for a result with request code 7; the dialog is then built
			// from that captured intent, which is how the title, message and button image reach
			// it.
			question.show(caller, 7);
			ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
			assertEquals(7, asked.requestCode);
			CancelDialog dialog = Robolectric.buildActivity(CancelDialog.class, asked.intent).setup().get();
			assertEquals("Cancelar servicio", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
			assertEquals("¿Desea cancelar?", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
			// The cancel button's background must be created from the drawable resource set on the
			// caller side.
			assertEquals(R.drawable.cancelarservicio,
					shadowOf(dialog.findViewById(R.id.btnCancel).getBackground()).getCreatedFromResId());
			dialog.findViewById(buttons[i]).performClick();
			assertTrue(dialog.isFinishing());
			assertEquals(results[i], shadowOf(dialog).getResultCode());
		}
	}

	@Test
	public void pushNotificationIsPostedAndCancelled() {
		Robolectric.buildActivity(StartUpActivity.class).setup();
		Context app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Two notifications with ids 1 and 2, so cancelling one can be told apart from clearing
		// all.
		new PushNotification("Servicio iniciado", "Buen viaje").build(app, 1, StartUpActivity.class);
		new PushNotification("Nuevos mensajes", "Sin leer").build(app, 2, StartUpActivity.class);
		Notification posted = notifications.getNotification(1);
		assertEquals("Servicio iniciado", shadowOf(posted).getContentTitle().toString());
		assertEquals("Buen viaje", shadowOf(posted).getContentText().toString());
		// The content intent opens the activity class passed to build.
		assertEquals(StartUpActivity.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		PushNotification.cancelNotification(app, 1);
		assertNull(notifications.getNotification(1));
		assertEquals(1, notifications.size());
		// No notification was posted with id 0, yet the count drops from 1 to 0, so cancelling
		// with 0 is expected to remove the remaining notification with id 2 as well.
		PushNotification.cancelNotification(app, 0);
		assertEquals(0, notifications.size());
	}
}
