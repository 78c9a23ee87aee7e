/*
 * Runs the driver chat end to end. A driver message pushed while the chat is closed is saved and
 * raises notification 2. Opening the chat from the waiting screen rebuilds the list from the saved
 * conversation and clears that notification. A message typed in the chat reaches the fake server
 * addressed to driver 88. Later pushes join the open list only when they come from that driver.
 * The after-test hook stops the timer that the waiting screen leaves behind.
 */
package com.renneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.renneren.chat.Message;
import com.renneren.chat.adapter.ChatAdapter;
import com.renneren.chat.ui.ChatActivity;
import com.renneren.comunication.settings.Configuration;
import com.renneren.entities.transaction.Package;
import com.renneren.user.R;
import com.renneren.user.TaxiWaitingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

/** The chat with the driver. */
public class ChatTest extends AppTest {

	@After
	public void tearDown() {
		TaxiWaitingTest.stopMapTimer();
	}

	private static void pushFromDriver(int driverId, String body) {
		// Marks the message as sent by the given driver, wraps it in a package and delivers it
		// through the same broadcast path a real push takes, so the app's receiver decides where
		// it goes.
		Message message = new Message(true);
		message.setBody(body);
		message.setSenderId(driverId);
		message.setFrom(Message.From.driver);
		Package pack = new Package();
		pack.setMessage(message);
		PushTest.push(pack);
	}

	private static List<String> saved() {
		List<String> bodies = new ArrayList<String>();
		// Reads the conversation the app persisted under the user app's key, not the adapter in
		// memory, so the result shows what survives a restart, in stored order.
		for (Message message : Configuration.getSavedConversation(RuntimeEnvironment.getApplication(), "renneren_user")) {
			bodies.add(message.getBody());
		}
		return bodies;
	}

	@Test
	public void chatListsTheConversationSendsAndReceivesMessages() {
		ChatAdapter.destroy(); // no conversation left in memory from an earlier test
		TaxiWaitingActivity waiting = TaxiWaitingTest.waiting(false);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));

		// the chat is not in front: the message is kept and notified
		pushFromDriver(88, "Voy en camino");
		// The title on notification 2 proves the message was notified rather than shown in an open
		// chat.
		assertEquals("Nuevos mensajes", notifications.getNotification(2).extras.getString("android.title"));
		assertEquals(List.of("Voy en camino"), saved());

		ChatAdapter.destroy(); // as after a restart: the list comes from the saved conversation
		TaxiWaitingTest.click(waiting, "Chat con el conductor");
		// The chat is built from the intent the click started, so it gets whatever extras the
		// waiting screen passed.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, nextStarted(ChatActivity.class)).setup();
		ListView list = chat.get().findViewById(R.id.message_list_container);
		// One row: the adapter was destroyed just before, so the list can only come from the saved
		// conversation.
		assertEquals(1, list.getAdapter().getCount());
		assertNull(notifications.getNotification(2));

		((EditText) chat.get().findViewById(R.id.message_text_edit)).setText("Estoy en la puerta");
		chat.get().findViewById(R.id.send_button).performClick();
		// Sending is asynchronous, so the test polls until a second row exists and its status is
		// SENT.
		waitFor(() -> list.getAdapter().getCount() == 2 && ((Message) list.getAdapter().getItem(1)).getStatus() == Message.SENT);
		// The last message the fake server received is the one just sent, addressed to the driver
		// of the confirmed service.
		Message sent = server.messages.get(server.messages.size() - 1);
		assertEquals("Estoy en la puerta", sent.getBody());
		assertEquals(88, (int) sent.getRecipientId());
		assertEquals(Configuration.currentValues.user.getId(), (int) sent.getSenderId());

		// in front: shown in the list; a message of another driver is not
		pushFromDriver(99, "Otro chat");
		pushFromDriver(88, "Ya llegué");
		// Three rows, not four: the message from driver 99 was dropped and the one from 88 was
		// added.
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The stored conversation holds the same three messages in order, so the other driver's
		// message was not saved either.
		assertEquals(List.of("Voy en camino", "Estoy en la puerta", "Ya llegué"), saved());
		chat.pause();
	}
}
