package com.renneren.user;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.StartUpActivity;
import com.renneren.comunication.settings.Configuration;

import java.util.Locale;

/**
 * This is calculator for get the rate according to the number of units and
 * the selected surcharges.
 * 
 */
public class CalculatorActivity extends Activity implements View.OnClickListener,
		TextToSpeech.OnInitListener {

	/** Distance Unity */
	final int COST_U = 78;

	/** Door to Door Service */
	final int COST_DOOR_TO_DOOR = RoundNumber(702);

	/** Nocturnal charge */
	final int COST_NOCTURNAL = RoundNumber(1872);

	/** Holiday charge */
	final int COST_HOLYDAY = RoundNumber(1872);

	/** Airport charge */
	final int COST_AIRPORT = RoundNumber(3900);

	/** Termial charge */
	final int COST_TEMINAL = RoundNumber(546);

	/** Min charge */
	final int COST_MIN = RoundNumber(3900);

	/** Default number of units when the calculator starts **/
	final int FLAG = 25;

	private EditText etNumberUnits;
	private CheckBox chekNocturnal;
	private CheckBox chekHolyday;
	private CheckBox chekAirport;
	private CheckBox chekTerminal;
	private ImageView btnCalculate;
	private ImageView btnClear;
	private String labelChargeNocturnal;
	private String labelChargeHolyday;
	private String labelChargeAirport;
	private String labelChargeTermial;
	private TextView txtCostService;
	private int chargeNocturnal = 0;
	private int chargeHolyday = 0;
	private int chargeAirport = 0;
	private int chargeTerminal = 0;
	private int tip = 0;
	private int result = 0;
	private TextView txtDoorToDoor;
	private TextToSpeech textToSpeech;
	private TextView txtTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator_activity);

		etNumberUnits = (EditText) findViewById(R.id.et_number_units);

		txtTip = (TextView) findViewById(R.id.txttarTip);

		// Inicialize vocal reproduction
		textToSpeech = new TextToSpeech(this, this);
		textToSpeech.setLanguage(Locale.getDefault());

		// Show cost service
		// Show the default number of units on form
		etNumberUnits.setText(Integer.toString(FLAG));
		// Being under the 50-unit floor, FLAG shows $3900 at start.
		txtCostService = (TextView) findViewById(R.id.txtCostService);
		txtCostService.setText("$"
				+ RoundNumber(CalculateCharge(FLAG)));

		// Recalculate the service cost when the number of units changes
		etNumberUnits.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				// An empty or non-numeric field leaves r at 0, which shows the minimum charge.
				int r = 0;
				try {
					r = Integer.parseInt(etNumberUnits.getText().toString());
				} catch (Exception e) {
				}
				String text = "$"
						+ RoundNumber(CalculateCharge(r));
				txtCostService.setText(text);
				// Returning false lets the key still reach the EditText, so typing keeps working.
				return false;
			}
		});

		// Show price of Door-to-door
		txtDoorToDoor = (TextView) findViewById(R.id.door_to_door);
		txtDoorToDoor.setText("$" + Integer.toString(COST_DOOR_TO_DOOR));

		btnCalculate = (ImageView) findViewById(R.id.btnCalc);
		btnClear = (ImageView) findViewById(R.id.btnclear);

		chekNocturnal = (CheckBox) findViewById(R.id.chekNoct);
		chekHolyday = (CheckBox) findViewById(R.id.chekfest);
		chekAirport = (CheckBox) findViewById(R.id.chekaer);
		chekTerminal = (CheckBox) findViewById(R.id.chekter);

		btnCalculate.setOnClickListener(this);
		btnClear.setOnClickListener(this);

		// get the tip value
		try {
			// tip stays 0 if there is no current service or its tip is not a whole number.
			tip = Integer.parseInt(Configuration.currentValues.service.getTip());
		} catch (Exception e) {
			e.printStackTrace();
		}
		txtTip.setText("$" + tip);
	}

	/**
	 * Up to 50 units costs the flat COST_MIN (3900), and so do 0 and negative counts. Above that
	 * it is units times 78, for example 51 units gives 3978, which callers round to 4000. At
	 * exactly 50 units, 50 × 78 = 3900, so the two rules meet without a jump.
	 */
	private int CalculateCharge(int r) {
		int cost;
		if (r <= 50) {
			cost = COST_MIN;
		} else {
			cost = r * COST_U;
		}
		return cost;
	}

	private void Calculate() {
		int r = 0;
		try {
			r = Integer.parseInt(etNumberUnits.getText().toString());
		} catch (Exception e) {
		}

		// Every charge is reset when its box is unchecked, so a repeated calculation never keeps a
		// stale surcharge.
		if (chekNocturnal.isChecked()) {
			chargeNocturnal = COST_NOCTURNAL;
		} else {
			chargeNocturnal = 0;
			labelChargeNocturnal = " ";
		}

		if (chekHolyday.isChecked()) {
			chargeHolyday = COST_HOLYDAY;
			labelChargeHolyday = getResources().getString(
					R.string.aply_holyday_charge);
		} else {
			chargeHolyday = 0;
			labelChargeHolyday = " ";
		}

		if (chekAirport.isChecked()) {
			chargeAirport = COST_AIRPORT;
			labelChargeAirport = getResources().getString(
					R.string.aply_airport_charge);
		} else {
			chargeAirport = 0;
			labelChargeAirport = " ";
		}

		if (chekTerminal.isChecked()) {
			chargeTerminal = COST_TEMINAL;
			labelChargeTermial = getResources().getString(
					R.string.aply_terminal_charge);
		} else {
			chargeTerminal = 0;
			labelChargeTermial = " ";
		}

		// The total is door-to-door plus the rounded distance charge, the checked surcharges and
		// the tip. For example, 25 units with nocturnal and airport and no tip: 700 + 3900 + 1900
		// + 3900 = 10400.
		int cost = RoundNumber(CalculateCharge(r));
		String text = "$" + RoundNumber(cost) + "";
		txtCostService.setText(text);

		// Variable responsible for storing the amount
		result = COST_DOOR_TO_DOOR + cost + chargeNocturnal + chargeAirport
				+ chargeHolyday + chargeTerminal + tip;

		/*
		 * Execute the transcription of the cost of service
		 */
		textToSpeech.speak("Valor a cobrar" + Integer.toString(result)
				+ "pesos ", TextToSpeech.QUEUE_FLUSH, null);
		textToSpeech.setSpeechRate(0.0f);
		textToSpeech.setPitch(0.0f);

	}

	/*
	 * Rounds the number to the nearest multiple of 100; remainders above 50
	 * round up.
	 */
	public int RoundNumber(int num) {
		// Examples: 702 becomes 700, 1872 becomes 1900, 546 becomes 500, and 750 becomes 700
		// because exactly 50 rounds down. For negative input the remainder is negative, so -130
		// becomes -100. The cost constants above go through this at construction, which is why the
		// door-to-door fee is 700.
		int rest = num % 100;
		int r = 0;
		if (rest <= 50)
			r = 0;
		if (rest > 50)
			r = 100;

		int rou = num - rest + r;

		Log.e("r", Integer.toString(r));
		Log.e("rest", Integer.toString(rest));
		Log.e("rou", Integer.toString(rou));

		return rou;
	}

	/*
	 * Nocturnal and holiday charges exclude each other: checking one unchecks
	 * the other.
	 */
	public void uncheck(View v) {
		switch (v.getId()) {
		case R.id.chekNoct:
			chekHolyday.setChecked(false);
			break;
		case R.id.chekfest:
			chekNocturnal.setChecked(false);
			break;
		}
	}

	@Override
	public void onInit(int status) {
	}

	@Override
	protected void onDestroy() {
		// Releases the speech engine before the activity is torn down.
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Every button, including ones not handled below, plays the click sound.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.click);
		mp.start();
		// each click has its own player, released once its sound ends
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		switch (v.getId()) {
		case R.id.btnCalc: {
			Calculate();
			break;
		}

		case R.id.btnclear: {
			etNumberUnits.setText("");
			chekAirport.setChecked(false);
			chekNocturnal.setChecked(false);
			chekHolyday.setChecked(false);
			chekTerminal.setChecked(false);

			txtCostService.setText("");
			break;
		}
		// NEW_TASK together with CLEAR_TASK makes InquiryActivity the only activity in its task.
		case R.id.bt_complete_service: {

			Intent intent = new Intent(this, InquiryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		/*
		 * Take this action when variables responsibles of storing key
		 * information about current working environ of the application are
		 * null.
		 */
		if (Configuration.toRestart(this)) {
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
