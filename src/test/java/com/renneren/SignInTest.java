/*
 * Covers getting into the user app: the presentation screen's two buttons, and registration and
 * login by form against the fake server. It checks the alerts for an incomplete form, mismatched
 * passwords, a known email, wrong credentials and an unreachable server. It also covers
 * registration through Facebook, with the account data given as system properties. Helpers launch
 * the app with no session, fill form fields by view id and add a client the server already knows.
 */
package com.renneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.settings.SharedDataManager;
import com.renneren.entities.Client;
import com.renneren.entities.Device;
import com.renneren.user.LoginActivity;
import com.renneren.user.MainActivity;
import com.renneren.user.PresentationActivity;
import com.renneren.user.R;
import com.renneren.user.RegistrationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Presentation, log in, registration by form and with Facebook. */
public class SignInTest extends AppTest {

	/** Launches the app with no session and clicks the presentation's button. */
	private static <T extends Activity> T fromPresentation(int button, Class<T> next) {
		// With no saved session, start-up leads to the presentation screen, which the next line
		// clicks through.
		Robolectric.buildActivity(StartUpActivity.class).setup();
		open(PresentationActivity.class).findViewById(button).performClick();
		return open(next);
	}

	private static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	private static void logIn(LoginActivity login, String email, String password) {
		type(login, R.id.et_login_user_email, email);
		type(login, R.id.et_login_user_password, password);
		// The result, a next screen or an alert, arrives asynchronously and is checked by the
		// caller.
		login.findViewById(R.id.bt_login).performClick();
	}

	/**
	 * Name and phone are fixed; varying only email and passwords is enough to reach each
	 * validation.
	 */
	private static void register(RegistrationActivity form, String email, String password, String confirmation) {
		type(form, R.id.et_registration_user_name, "Luis Rojas");
		type(form, R.id.et_registration_user_phone, "3109876543");
		type(form, R.id.et_registration_user_email, email);
		type(form, R.id.et_registration_user_password, password);
		type(form, R.id.et_registration_user_password_confirmation, confirmation);
		form.findViewById(R.id.bt_registration_register).performClick();
	}

	private static Client known() {
		// Added on the fake server directly with a fresh email, so the app meets it as an existing
		// account.
		return server.addClient(new Client("Ana Díaz", "3001234567", newEmail(), "clave"));
	}

	/** Waits for the app's next alert and checks its message. */
	@Test
	public void presentationOpensLoginAndRegistration() {
		Robolectric.buildActivity(StartUpActivity.class).setup();
		PresentationActivity presentation = open(PresentationActivity.class);
		// Both buttons are clicked on the same presentation screen, each starting its own screen.
		presentation.findViewById(R.id.bt_sign_in).performClick();
		nextStarted(LoginActivity.class);
		presentation.findViewById(R.id.bt_register).performClick();
		nextStarted(RegistrationActivity.class);
	}

	@Test
	public void registeredClientLogsInWithItsDevice() {
		String email = newEmail();
		register(fromPresentation(R.id.bt_register, RegistrationActivity.class), email, "clave1", "clave1");
		// Registration signs the client in at once, and the server holds it with the typed name.
		nextStarted(MainActivity.class);
		Client registered = server.findClient(email);
		assertEquals("Luis Rojas", registered.getName());
		assertEquals(registered.getId(), Configuration.currentValues.user.getId());

		// Clearing the session in memory forces the login path instead of reusing the
		// registration's session.
		Configuration.currentValues = null;
		logIn(fromPresentation(R.id.bt_sign_in, LoginActivity.class), email, "clave1");
		Intent main = nextStarted(MainActivity.class);
		Device device = Configuration.currentValues.device;
		// Login registers the device: its push id is set and the server stored the same id for
		// this client.
		assertNotNull(device.getGcmId());
		assertEquals(device.getGcmId(), server.devices.get(registered.getId()).getGcmId());
		// The stored data is marked as the user app's; StartUpTest shows that another app type
		// clears the session.
		assertEquals(SharedDataManager.AppType.RENNEREN_USER, SharedDataManager.getCurrentAppType());
		Robolectric.buildActivity(MainActivity.class, main).setup();
		Configuration.currentValues = null;
		// Reading the preferences back proves the login was persisted, not only held in memory.
		Configuration.getSavedValues(RuntimeEnvironment.getApplication(), Configuration.USER_PREFS_NAME);
		assertEquals(email, Configuration.currentValues.user.getEmail());
	}

	@Test
	public void logInAlertsForAnEmptyFieldAndWrongCredentials() {
		Client client = known();
		LoginActivity login = fromPresentation(R.id.bt_sign_in, LoginActivity.class);
		// An empty password gives the incomplete-form alert.
		logIn(login, client.getEmail(), "");
		alertMessage(R.string.must_fill_the_form_completely_message);
		logIn(login, client.getEmail(), "otra");
		alertMessage(R.string.login_credentials_error_message);
		// Neither failed attempt opened the main screen.
		assertNull(takeStarted(MainActivity.class));
	}

	@Test
	public void registrationAlertsForEmptyFieldDifferentPasswordsAndKnownEmail() {
		RegistrationActivity form = fromPresentation(R.id.bt_register, RegistrationActivity.class);
		register(form, "", "clave1", "clave1");
		alertMessage(R.string.must_fill_the_form_completely_message);
		register(form, newEmail(), "clave1", "clave2");
		alertMessage(R.string.paswords_dont_match_message);
		register(form, known().getEmail(), "clave1", "clave1");
		// A known email is refused by the server; the value alertMessage returns is compared with
		// the registration error title.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.registration_error_title),
				alertMessage(R.string.registration_invalid_value_message));
		assertNull(takeStarted(MainActivity.class));
	}

	@Test
	public void serverThatDoesNotAnswerShowsTheConnectionAlert() throws Exception {
		LoginActivity login = fromPresentation(R.id.bt_sign_in, LoginActivity.class);
		RegistrationActivity form = fromPresentation(R.id.bt_register, RegistrationActivity.class);
		// The port is kept so the server restarts on the address the app is configured with.
		int port = java.net.URI.create(System.getProperty("renneren.server.url")).getPort();
		server.stop();
		try {
			logIn(login, newEmail(), "clave1");
			alertMessage(R.string.server_connection_error_msg);
			register(form, newEmail(), "clave1", "clave1");
			alertMessage(R.string.server_connection_error_msg);
		} finally {
			// Restarted in finally so later tests have a server even when an assertion failed.
			server.start(port);
		}
	}

	@Test
	public void facebookAccountIsRegisteredWithItsNameAndEmail() {
		String email = newEmail();
		// The account data is given through system properties and cleared in finally, so no later
		// test sees an account.
		System.setProperty("facebook.account.id", "1001");
		System.setProperty("facebook.account.firstName", "Eva");
		System.setProperty("facebook.account.lastName", "Gómez");
		System.setProperty("facebook.account.link", "https://facebook.example/eva");
		System.setProperty("facebook.account.email", email);
		try {
			fromPresentation(R.id.bt_sign_in, LoginActivity.class).findViewById(R.id.bt_facebook_login).performClick();
			// This login passes through the registration screen before reaching the main screen.
			open(RegistrationActivity.class);
			nextStarted(MainActivity.class);
		} finally {
			for (String name : new String[] { "id", "firstName", "lastName", "link", "email" }) {
				System.clearProperty("facebook.account." + name);
			}
		}
		Client client = server.findClient(email);
		// The stored name joins first and last name.
		assertEquals("Eva Gómez", client.getName());
	}

	@Test
	public void facebookSessionThatDoesNotOpenShowsItsAlert() {
		// No account properties are set here, so the session does not open and its alert shows.
		fromPresentation(R.id.bt_register, RegistrationActivity.class).findViewById(R.id.bt_facebook_login)
				.performClick();
		alertMessage(R.string.facebook_login_error_message);
		assertNull(takeStarted(MainActivity.class));
	}
}
