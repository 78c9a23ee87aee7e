/*
 * Welcome screen for a user with no session: when Configuration.getTaxiSavedValues returns false
 * and current values exist but lack a user or a device, it shows sign-in and register buttons. In
 * every other case it restarts StartUpActivity in a fresh task. The sign-in button opens
 * LoginActivity and the register button opens RegistrationActivity on top of this screen.
 */
package com.renneren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renneren.StartUpActivity;
import com.renneren.comunication.settings.Configuration;

public class PresentationActivity extends Activity implements View.OnClickListener{

	/**
	 * Set to this instance only when the welcome layout is shown, so other classes can reach the
	 * screen; the redirect path leaves it unchanged.
	 */
	public static Activity		presentationActivity;
	private ImageView 			btSignIn;
	private ImageView			btRegister;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!Configuration.getTaxiSavedValues(this) && Configuration.currentValues != null && (Configuration.currentValues.user == null || Configuration.currentValues.device == null)){
			setContentView(R.layout.activity_presentation);
			presentationActivity = this;
			StartUpActivity.dismissProggressDialog();
			btSignIn = (ImageView) findViewById(R.id.bt_sign_in);
			btRegister = (ImageView) findViewById(R.id.bt_register);
			btSignIn.setOnClickListener(this);
			btRegister.setOnClickListener(this);
		}else{
			Intent intent = new Intent(this, StartUpActivity.class);
			// NEW_TASK with CLEAR_TASK empties the current back stack before StartUpActivity
			// starts, and finish() removes this activity as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_sign_in:
			Intent intentLogin = new Intent(this , LoginActivity.class );
			startActivity(intentLogin);
			break;
		case R.id.bt_register:
			Intent intent = new Intent(this , RegistrationActivity.class );
			startActivity(intent);
			break;
		}
		
	}
}
