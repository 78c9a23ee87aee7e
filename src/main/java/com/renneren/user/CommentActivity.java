/*
 * Collects a comment to go with a rating and reason passed in the intent, then sends all three as
 * an Inquiry and closes out the current service. onCreate runs only when shared state in
 * Configuration shows a client in onInquiry status, with a user, device and service present and no
 * restart needed; otherwise it restarts at StartUpActivity. On send, the trip goes into the recent
 * list, the service details are cleared, the client is set free, every tracked activity is
 * finished and finallyInquiry opens.
 */
package com.renneren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renneren.StartUpActivity;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.settings.CurrentValues;
import com.renneren.entities.Client;
import com.renneren.entities.Enums;
import com.renneren.entities.Inquiry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * RenneRen Comment Activity.
 * 
 * 
 */
public class CommentActivity extends Activity {

	/** Button to send the qualification. */
	private ImageButton btnSend;
	/** Client's message. */
	private EditText txtComment;
	/** Description of the reason for which the client is doing this qualification **/
	private TextView reason;

	/**
	 * Both arrive as strings in the extras and are parsed only where they are used.
	 */
	private String rating;
	private String reasonId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Verifies if the class can be run or not
		if (!Configuration.getTaxiSavedValues(this)
				&& !Configuration.toRestart(this)
				&& Configuration.currentValues != null
				&& Configuration.currentValues.user != null
				&& Configuration.currentValues.device != null
				&& ((Client) Configuration.currentValues.user).getStatus()
						.equals(
								Enums.ClientStatus.onInquiry)
				&& Configuration.currentValues.service != null) {
			setContentView(R.layout.activity_comment);
			btnSend = (ImageButton) findViewById(R.id.imgBSend);
			txtComment = (EditText) findViewById(R.id.edTxtComment);
			reason = (TextView) findViewById(R.id.textVReason);

			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			if (extras != null) {
				rating = (String) extras.get("rating");
				reasonId = (String) extras.get("reasonId");
			}

			// The reason id is parsed to an int to look up its label; the send click parses it
			// again for the inquiry.
			reason.setText(Enums.ReasonQualification.get(Integer
					.parseInt(reasonId)));

			btnSend.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View view) {

					Log.v("send", "rating-" + rating + "-rason-" + reasonId
							+ "-comentario-" + txtComment.getText());

					// Hides the keyboard before this screen is left.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtComment.getWindowToken(), 0);

					Inquiry inquiry = new Inquiry();
					inquiry.setDriverId(Configuration.currentValues.service
							.getDriverId());

					// The rating string is parsed as a float, so a value like "4.5" is accepted.
					inquiry.setRating(Float.parseFloat(rating));
					inquiry.setReasonId(Integer.parseInt(reasonId));
					inquiry.setComments(txtComment.getText().toString().trim());
					inquiry.send();

					// add the service to the recent list
					Map<String, String> map = new HashMap<String, String>();
					// Month without zero padding, on a 12-hour clock with an AM/PM marker.
					map.put("Date", new SimpleDateFormat(
							"dd-M-yyyy hh:mm aa").format(new Date()));
					map.put("TaxiPlate",
							Configuration.currentValues.taxiPlate);
					map.put("DriverName",
							Configuration.currentValues.driverName);
					// Added before the three fields below are cleared, because it reads taxiPlate
					// and driverName.
					Configuration.currentValues.recentList.add(map);
					Configuration.currentValues.taxiPlate = null;
					Configuration.currentValues.driverName = null;
					// Clearing the service together with the free status means the check at the
					// top of onCreate fails if this screen is opened again.
					Configuration.currentValues.service = null;
					((Client) Configuration.currentValues.user)
							.setStatus(Enums.ClientStatus.free);

					Intent intent = new Intent(getApplicationContext(),
							finallyInquiry.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// Every activity in the shared list is finished first, so finallyInquiry is
					// left as the only screen.
					for (Activity activty : CurrentValues.activitieslList) {
						activty.finish();
					}

					startActivity(intent);

					finish();

				}
			});

		} else {
			// Restarts the app from its start screen when the state needed here is missing.
			Intent intent = new Intent(this, StartUpActivity.class);
			// Conjunction of flags clearing the current task and starting the
			// above described activity as its root.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}
}
