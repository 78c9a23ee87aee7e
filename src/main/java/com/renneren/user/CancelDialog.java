package com.renneren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Activity for cancel a service request.
 * 
 */
public class CancelDialog extends Activity {
	/** Client's ImageView for accept the transaction to cancel a service. */
	private ImageView btnOk;
	/** Client's ImageView for cancel the transaction to cancel a service. */
	private ImageView btnCancel;
	/** Client's TextView for set the message. */
	private TextView tvMessage;
	/** User's TextView for set a title. */
	private TextView tvTitle;

	/**
	 * These are filled only through the setters and read only by show(). The launched instance
	 * takes its text from the intent extras instead.
	 */
	private String title;
	private String message;
	private int backgroundImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_dialog);

		// Initialize the variables
		btnOk = (ImageView) findViewById(R.id.btnOk);
		btnCancel = (ImageView) findViewById(R.id.btnCancel);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		Bundle bundle = getIntent().getExtras();
		tvTitle.setText(bundle.getString("title"));
		tvMessage.setText(bundle.getString("message"));
		// getInt returns 0 when the extra is absent, so 0 means keep the layout's default cancel
		// image.
		if (bundle.getInt("backgroundImage") != 0) {
			btnCancel.setBackgroundResource(bundle.getInt("backgroundImage"));
		}

		// Listener for cancel the request
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// RESULT_OK tells the caller that the user confirmed the cancellation.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});

		// Listener for close the activity
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Takes a String, so this overloads rather than replaces Activity.setTitle(CharSequence) and
	 * does not change the window title.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setButtonCancelBackgroundImage(int image) {
		System.out.println("rrrrrr " + image);
		backgroundImage = image;

	}

	/**
	 * Starts a new CancelDialog carrying this instance's title, message and image. The answer
	 * comes back to the caller's onActivityResult under requestCode.
	 */
	public void show(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, getClass());
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("backgroundImage", backgroundImage);
		activity.startActivityForResult(intent, requestCode);
	}
}
