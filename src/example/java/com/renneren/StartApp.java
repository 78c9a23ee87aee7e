package com.renneren;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import digiserver.DigiServer;

/**
 * The README's start, not a test: Robolectric plays the host (the device and its
 * launcher). The server replacement starts on 127.0.0.1, the launcher activity
 * starts, and each screen it opens is printed with the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.setProperty("renneren.server.url", new DigiServer().start(0));
		Activity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		print(activity);
		Intent next;
		while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			ShadowLooper.idleMainLooper();
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			print(activity);
		}
	}

	private static void print(Activity activity) {
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
