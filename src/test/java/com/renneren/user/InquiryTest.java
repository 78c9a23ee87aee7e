/*
 * Checks InquiryActivity, where a client on inquiry rates the driver of a finished service. Five
 * stars sends the rating at once, while two or three stars lead through QualificationActivity and
 * CommentActivity to send a reason and a comment. Both paths leave the taxi in the recent list,
 * free the client, drop the service and end at MainActivity by way of finallyInquiry. The helpers
 * set the driver id, plate and name in Configuration.currentValues before each start, and saved
 * polls the server's inquiries for that driver.
 */
package com.renneren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import com.renneren.AppTest;
import com.renneren.StartUpActivity;
import com.renneren.comunication.settings.Configuration;
import com.renneren.entities.Client;
import com.renneren.entities.Enums.ClientStatus;
import com.renneren.entities.Inquiry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class InquiryTest extends AppTest {

	/** The rating screen of a finished service of a driver with this id, from its start intent. */
	private static InquiryActivity start(int driverId) {
		// The service may be null, so only the other values are set then; the plate is ABC
		// followed by the id, which the favorites checks rely on.
		if (Configuration.currentValues.service != null) {
			Configuration.currentValues.service.setDriverId(driverId);
		}
		Configuration.currentValues.taxiPlate = "ABC" + driverId;
		Configuration.currentValues.driverName = "Luis Gómez";
		return Robolectric.buildActivity(InquiryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InquiryActivity.class)).setup().get();
	}

	private static InquiryActivity rate(int driverId, float stars, boolean favorite) {
		InquiryActivity inquiry = start(driverId);
		((RatingBar) inquiry.findViewById(R.id.rb_inquiry)).setRating(stars);
		if (favorite) {
			inquiry.findViewById(R.id.cb_add_favorite).performClick();
		}
		// Accept sends the rating with the stars and the favorite choice set above.
		inquiry.findViewById(R.id.bt_accept_inquiry).performClick();
		return inquiry;
	}

	/** The inquiry the server saved for the driver. */
	private static Inquiry saved(int driverId) {
		Inquiry[] found = new Inquiry[1];
		// The server's list is read under its lock, and the last match for the driver wins.
		waitFor(() -> {
			synchronized (server) {
				for (Inquiry each : server.inquiries) {
					if (each.getDriverId() == driverId) {
						found[0] = each;
					}
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static void freedAndBackToMain(String plate) {
		// The finished service is first in the recent list, keyed by TaxiPlate and DriverName.
		assertEquals(plate, Configuration.currentValues.recentList.get(0).get("TaxiPlate"));
		assertEquals("Luis Gómez", Configuration.currentValues.recentList.get(0).get("DriverName"));
		assertEquals(ClientStatus.free, ((Client) Configuration.currentValues.user).getStatus());
		assertNull(Configuration.currentValues.service);
		// The closing screen's button leads on to MainActivity.
		open(finallyInquiry.class).findViewById(R.id.imgBtFinally).performClick();
		nextStarted(MainActivity.class);
	}

	@Test
	public void goodRatingIsSentAndKeepsTheServiceInRecentAndFavorites() {
		Client client = savedSession(ClientStatus.onInquiry);
		InquiryActivity inquiry = rate(client.getId(), 5, true);
		Inquiry sent = saved(client.getId());
		assertEquals(5f, sent.getRating(), 0);
		assertTrue(inquiry.isFinishing());
		// A good rating with favorite checked adds exactly one favorite.
		assertEquals(1, Configuration.currentValues.favoritetList.size());
		freedAndBackToMain("ABC" + client.getId());
	}

	@Test
	public void badRatingAsksReasonAndCommentAndSendsThem() {
		Client client = savedSession(ClientStatus.onInquiry);
		rate(client.getId(), 2, true);
		Intent qualification = nextStarted(QualificationActivity.class);
		// The stars reach QualificationActivity as the string 2.0.
		assertEquals("2.0", qualification.getStringExtra("rating"));
		Robolectric.buildActivity(QualificationActivity.class, qualification).setup().get()
				.findViewById(R.id.textViewReason3).performClick();
		// Choosing the third reason leads to CommentActivity, opened here for the comment.
		CommentActivity comment = open(CommentActivity.class);
		((EditText) comment.findViewById(R.id.edTxtComment)).setText(" Hablaba por celular ");
		comment.findViewById(R.id.imgBSend).performClick();

		Inquiry sent = saved(client.getId());
		assertEquals(2f, sent.getRating(), 0);
		assertEquals(3, sent.getReasonId());
		// The comment is sent trimmed with reason id 3, and a bad rating adds no favorite even
		// though the box was checked.
		assertEquals("Hablaba por celular", sent.getComments());
		assertTrue(Configuration.currentValues.favoritetList.isEmpty());
		freedAndBackToMain("ABC" + client.getId());
	}

	@Test
	public void ratingRules() {
		// three stars is still a bad rating
		Client client = savedSession(ClientStatus.onInquiry);
		rate(client.getId(), 3, false);
		nextStarted(QualificationActivity.class);

		// a driver already in favorites cannot be added again
		Map<String, String> favorite = new HashMap<String, String>();
		// The stored plate is lower case and the box is still disabled, so plates are compared
		// without regard to case.
		favorite.put("TaxiPlate", "abc" + client.getId());
		Configuration.currentValues.favoritetList.add(favorite);
		CheckBox add = start(client.getId()).findViewById(R.id.cb_add_favorite);
		assertFalse(add.isEnabled());

		// no rating screen without a service on inquiry
		savedSession(ClientStatus.onService);
		// With the client on service, the rating screen finishes at once and starts
		// StartUpActivity.
		assertTrue(start(client.getId()).isFinishing());
		nextStarted(StartUpActivity.class);
	}
}
