/*
 * Drives CalculatorActivity, the fare screen a client on inquiry reaches from StartUpActivity, and
 * checks fares built from units, surcharges and a tip. The units field is filled key by key so the
 * screen's own listeners recompute the cost, and the spoken total is read from the last
 * TextToSpeech instance. The first test also follows the click sounds until their players end, and
 * the finish button on to InquiryActivity.
 */
package com.renneren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renneren.AppTest;
import com.renneren.StartUpActivity;
import com.renneren.comunication.settings.Configuration;
import com.renneren.entities.Enums.ClientStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CalculatorTest extends AppTest {

	/** A client on inquiry whose service carries the tip, started as StartUpActivity routes it. */
	private static CalculatorActivity openCalculator(String tip) {
		// The tip is stored on the saved service before StartUpActivity runs, so the calculator
		// reads it from the saved values.
		savedSession(ClientStatus.onInquiry);
		Configuration.currentValues.service.setTip(tip);
		Configuration.saveValues(RuntimeEnvironment.getApplication(), Configuration.USER_PREFS_NAME);
		Robolectric.buildActivity(StartUpActivity.class).setup();
		return open(CalculatorActivity.class);
	}

	/** Types the digits into the field key by key, as the soft keyboard does. */
	private static void type(EditText field, String digits) {
		for (char c : digits.toCharArray()) {
			// Digit keycodes are consecutive from KEYCODE_0, so '8' maps to KEYCODE_0 + 8; only
			// digits are expected here.
			int code = KeyEvent.KEYCODE_0 + (c - '0');
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	@Test
	public void fareOfUnitsSurchargesAndTipIsShownAndSpoken() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every MediaPlayer created from here on, to check later that each one was
		// released.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		CalculatorActivity calculator = openCalculator("2000");
		// Defaults: 25 units cost $3900, and $700 is the door-to-door charge.
		assertEquals("25", text(calculator, R.id.et_number_units));
		assertEquals("$3900", text(calculator, R.id.txtCostService));
		assertEquals("$700", text(calculator, R.id.door_to_door));
		assertEquals("$2000", text(calculator, R.id.txttarTip));

		EditText units = calculator.findViewById(R.id.et_number_units);
		units.setText("");
		type(units, "80");
		CheckBox nocturnal = calculator.findViewById(R.id.chekNoct);
		CheckBox holiday = calculator.findViewById(R.id.chekfest);
		// Holiday, then nocturnal: the two exclude each other, so checking nocturnal unchecks
		// holiday.
		holiday.performClick();
		nocturnal.performClick();
		assertFalse(holiday.isChecked());
		calculator.findViewById(R.id.chekaer).performClick();
		calculator.findViewById(R.id.btnCalc).performClick();
		// 80 x 78 = 6240 -> 6200; 700 + 6200 + 1900 (nocturnal) + 3900 (airport) + 2000 (tip)
		assertEquals("$6200", text(calculator, R.id.txtCostService));
		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The total is 700 + 6200 + 1900 + 3900 + 2000 = 14700, spoken with no space before the
		// number.
		assertEquals("Valor a cobrar14700pesos ", speech.getLastSpokenText());

		// Checking holiday unchecks nocturnal in the same way.
		holiday.performClick();
		assertFalse(nocturnal.isChecked());
		calculator.findViewById(R.id.btnclear).performClick();
		assertEquals("", text(calculator, R.id.et_number_units));
		assertEquals("", text(calculator, R.id.txtCostService));
		assertFalse(holiday.isChecked() || nocturnal.isChecked() || ((CheckBox) calculator.findViewById(R.id.chekaer)).isChecked());
		// each click's sound is released once it ends
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(players.isEmpty());
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}

		calculator.findViewById(R.id.bt_complete_service).performClick();
		assertTrue(calculator.isFinishing());
		// The calculator finishes, and the rating screen that opens next stays open.
		assertFalse(open(InquiryActivity.class).isFinishing());
	}

	@Test
	public void unitsAboveFiftyAreChargedByUnitAndUnchecksResetSurcharges() {
		// A tip that is not a number shows as $0 and adds nothing to the total.
		CalculatorActivity calculator = openCalculator("propina");
		assertEquals("$0", text(calculator, R.id.txttarTip));
		EditText units = calculator.findViewById(R.id.et_number_units);
		units.setText("");
		type(units, "50");
		// Up to 50 units the cost stays at the $3900 minimum; above that, each unit costs 78 and
		// the sum is rounded to the nearest hundred.
		assertEquals("$3900", text(calculator, R.id.txtCostService));
		units.setText("");
		type(units, "51");
		// 51 x 78 = 3978 -> 4000
		assertEquals("$4000", text(calculator, R.id.txtCostService));

		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		calculator.findViewById(R.id.chekter).performClick();
		calculator.findViewById(R.id.chekfest).performClick();
		calculator.findViewById(R.id.btnCalc).performClick();
		// 700 + 4000 + 500 (terminal) + 1900 (holiday), no tip
		assertEquals("Valor a cobrar7100pesos ", speech.getLastSpokenText());
		// Unchecking both surcharges removes them: 700 + 4000 = 4700.
		calculator.findViewById(R.id.chekter).performClick();
		calculator.findViewById(R.id.chekfest).performClick();
		calculator.findViewById(R.id.btnCalc).performClick();
		assertEquals("Valor a cobrar4700pesos ", speech.getLastSpokenText());

		// An empty units field falls back to the $3900 minimum.
		units.setText("");
		calculator.findViewById(R.id.btnCalc).performClick();
		assertEquals("$3900", text(calculator, R.id.txtCostService));
	}
}
