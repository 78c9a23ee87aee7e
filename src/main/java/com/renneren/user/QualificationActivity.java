/*
 * Reason screen for a rating, shown only while the stored client is on inquiry and a current
 * service exists. It lists six reasons, and tapping one opens CommentActivity with that reason's
 * id and the rating received from the launching intent. If the stored state does not match, it
 * restarts StartUpActivity in a cleared task. The rating is read in onCreate and kept in a field
 * until goToComment forwards it.
 */
package com.renneren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renneren.StartUpActivity;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.settings.CurrentValues;
import com.renneren.entities.Client;
import com.renneren.entities.Enums;

public class QualificationActivity extends Activity implements View.OnClickListener{

	private TextView txtVReason1;
	private TextView txtVReason2;
	private TextView txtVReason3;
	private TextView txtVReason4;
	private TextView txtVReason5;
	private TextView txtVReasonOther;
	/**
	 * Text of the "rating" extra. It stays null when the intent has no extras and is passed to
	 * CommentActivity unchanged.
	 */
	private String rating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds itself to the shared activity list before the state check, so an instance that
		// redirects at once is also added.
		CurrentValues.activitieslList.add(this);
		// The cast to Client requires currentValues.user to be a Client. The null checks that come
		// first keep getStatus from running on a missing user.
		if (!Configuration.getTaxiSavedValues(QualificationActivity.this)
				&& !Configuration.toRestart(QualificationActivity.this)
				&& Configuration.currentValues != null
				&& Configuration.currentValues.user != null
				&& Configuration.currentValues.device != null
				&& ((Client) Configuration.currentValues.user).getStatus().equals(Enums.ClientStatus.onInquiry)
				&& Configuration.currentValues.service != null) {
			setContentView(R.layout.activity_qualification);
			txtVReason1 = (TextView) findViewById(R.id.textViewReason1);
			txtVReason2 = (TextView) findViewById(R.id.textViewReason2);
			txtVReason3 = (TextView) findViewById(R.id.textViewReason3);
			txtVReason4 = (TextView) findViewById(R.id.textViewReason4);
			txtVReason5 = (TextView) findViewById(R.id.textViewReason5);
			txtVReasonOther = (TextView) findViewById(R.id.textViewReasonOther);

			txtVReason1.setOnClickListener(this);
			txtVReason1.setText(Enums.ReasonQualification.get(1));
			txtVReason2.setOnClickListener(this);
			txtVReason2.setText(Enums.ReasonQualification.get(2));
			txtVReason3.setOnClickListener(this);
			txtVReason3.setText(Enums.ReasonQualification.get(3));
			txtVReason4.setOnClickListener(this);
			txtVReason4.setText(Enums.ReasonQualification.get(4));
			txtVReason5.setOnClickListener(this);
			txtVReason5.setText(Enums.ReasonQualification.get(5));
			txtVReasonOther.setOnClickListener(this);
			// The sixth view uses reason id 8, not 6; onClick forwards the same 8, so the shown
			// label and the sent id stay paired.
			txtVReasonOther.setText(Enums.ReasonQualification.get(8));
			
			Intent intent = getIntent();

			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				rating = (String) bundle.get("rating");

				Log.v("ratingin->", rating );
			}

			
		}else{
			Intent intent = new Intent(this , StartUpActivity.class );
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.textViewReason1:
			goToComment(1);
			break;
		case R.id.textViewReason2:
			goToComment(2);
			break;
		case R.id.textViewReason3:
			goToComment(3);
			break;
		case R.id.textViewReason4:
			goToComment(4);
			break;
		case R.id.textViewReason5:
			goToComment(5);
			break;
		case R.id.textViewReasonOther:
			goToComment(8);
			break;
		default: break;
		}


	}
	
	/**
	 * reasonId travels as text, so reason 3 arrives as "3". NEW_TASK with CLEAR_TASK clears the
	 * task, so Back from CommentActivity does not return here.
	 */
	private void goToComment(Integer reasonId){
		Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("reasonId", reasonId+"");
		intent.putExtra("rating", rating);
		startActivity(intent);
	}
	
}
