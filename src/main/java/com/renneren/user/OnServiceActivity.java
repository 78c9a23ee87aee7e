/*
 * Screen shown while a service is in progress. It opens only when Configuration holds a service
 * and the client's status is onService; otherwise it restarts StartUpActivity in a cleared task.
 * It shows the driver name and plate and can share a text message with them through any app that
 * accepts plain text. A one-second Timer checks the service start time kept in
 * Configuration.currentValues and shows the finalize option after 15 minutes. Finalizing resets
 * that start time, sets the status to onInquiry and moves to InquiryActivity.
 */
package com.renneren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.StartUpActivity;
import com.renneren.chat.ui.ChatActivity;
import com.renneren.comunication.receiver.ReceivedInfoManager;
import com.renneren.comunication.settings.Configuration;
import com.renneren.entities.Client;
import com.renneren.entities.Enums;
import com.renneren.entities.PushNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class OnServiceActivity extends Activity {
	
	ImageView enviarMensaje;
	TextView nombreTaxista;
	TextView placaTaxi;
	
	TextView tvFinalizeService;
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike MainActivity, this check needs a service to be set and the user, cast to Client,
		// to have the onService status.
		if(Configuration.getTaxiSavedValues(this) || Configuration.toRestart(this) 
				|| Configuration.currentValues == null || Configuration.currentValues.device == null
				|| Configuration.currentValues.user == null || Configuration.currentValues.service == null
				|| !((Client) Configuration.currentValues.user).getStatus().equals(Enums.ClientStatus.onService)){
			Intent intent = new Intent(this, StartUpActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
			startActivity(intent);
			finish();
			return;
		}
		setContentView(R.layout.activity_on_service);
		ReceivedInfoManager.currentActivity = this;
		StartUpActivity.dismissProggressDialog();
		

		nombreTaxista = (TextView)findViewById(R.id.taxistaDatostexto);
		placaTaxi = (TextView)findViewById(R.id.placaTaxitexto);
		enviarMensaje = (ImageView)findViewById(R.id.btnMensaje);

		// Driver name and plate come from the shared values, not from the intent.
		nombreTaxista.setText(Configuration.currentValues.driverName);
		placaTaxi.setText(Configuration.currentValues.taxiPlate);
		
		tvFinalizeService = (TextView) findViewById(R.id.tv_finalize_service);
		tvFinalizeService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Resetting the start time lets the next service start its own 15-minute wait.
				// finish runs before startActivity, and the flags clear activities above any
				// existing InquiryActivity.
				Configuration.currentValues.serviceStartTime = 0;
				((Client) Configuration.currentValues.user).setStatus(Enums.ClientStatus.onInquiry);
				Intent i = new Intent(OnServiceActivity.this, InquiryActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				OnServiceActivity.this.finish();
				startActivity(i);
			}
		});

		enviarMensaje.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				Date fecha = new Date();	 
				// Locale.ROOT keeps the timestamp digits and format the same whatever the device
				// language.
				String timestamp =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(fecha);
				Intent enviarMensaje = new Intent();
				// ACTION_SEND with type text/plain lets the system offer any app that accepts
				// shared text.
				enviarMensaje.setAction(Intent.ACTION_SEND);
				enviarMensaje.putExtra(
						Intent.EXTRA_TEXT, 
						"El usuario "+Configuration.currentValues.user.getName()+" se encuentra a bordo del RenneRen placa: " + Configuration.currentValues.taxiPlate + " - conductor: "+ Configuration.currentValues.driverName + "\nMensaje de seguridad RenneRen\u00ae. \nEnviado: "+timestamp+"\nwww.taxiservice.example");
				enviarMensaje.setType("text/plain");
				startActivity(enviarMensaje);
			}
		});

		if(Configuration.currentValues.waitingTimer != null){
			// A waiting timer left in the shared values is stopped and dropped when the service
			// begins.
			Configuration.currentValues.waitingTimer.cancel();
			Configuration.currentValues.waitingTimer = null;
		}
		
		// The start time is only set when it is 0, so recreating this screen keeps the first
		// start. MainActivity and the finalize click reset it to 0.
		if(Configuration.currentValues.serviceStartTime == 0){
			Configuration.currentValues.serviceStartTime = new Date().getTime();
		}
		
		startTimer();
		

		//Destroying Chat messages conversations
		Configuration.saveConversation(this, new ArrayList<>(), "renneren_user");
		ChatActivity.destroyChat();
		PushNotification.cancelNotification(this, 0);
		Configuration.saveValues(this, "renneren_user");
	}
	
	/**
	 * The timer is kept in a field so onDestroy can stop it.
	 */
	private void startTimer(){
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the visibility change is posted to
				// the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Shows the finalize option 15 minutes after the service started
						if(new Date().getTime() - Configuration.currentValues.serviceStartTime> 900000L){
							tvFinalizeService.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		};
		
		// The first check runs at once and then every 1000 ms. The option is never hidden again
		// once it is shown.
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// The check has no screen left to show the option on once this one is gone.
		if (timer != null) {
			// timer stays null when onCreate returned early through the redirect, which is why it
			// is checked first.
			timer.cancel();
		}
		super.onDestroy();
	}
}
