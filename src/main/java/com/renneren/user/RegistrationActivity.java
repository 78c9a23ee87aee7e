/*
 * Account creation screen with two routes to the same server call: a form registration built from
 * five text fields, and a Facebook login whose profile name, link and email become the client
 * data. Both routes build a Registration with the shared registrationHandler and send it. The
 * handler parses the XML reply; on success it stores the returned client and device in
 * Configuration.currentValues, saves the session and opens MainActivity. Validation, Facebook and
 * server failures are reported by launching the AlertDialog activity with a title and a message.
 * When Configuration.getTaxiSavedValues returns true or no current values exist, it redirects to
 * StartUpActivity instead.
 */
package com.renneren.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.renneren.StartUpActivity;
import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.Client;
import com.renneren.entities.Device;
import com.renneren.entities.transaction.Registration;
import com.renneren.util.DigiHandler;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.thoughtworks.xstream.io.StreamException;

import java.util.ArrayList;
import java.util.List;

public class RegistrationActivity extends Activity implements View.OnClickListener {

	protected ImageView				btRegister;
	protected ImageView				btFacebookLogin;
	protected EditText				etRegistrationUserName;
	protected EditText				etRegistrationUserPhone;
	protected EditText				etRegistrationUserEmail;
	protected EditText				etRegistrationUserPassword;
	protected EditText				etRegistrationUserPasswordConfirmation;
	/**
	 * Shared by all Facebook attempts on this instance: the status callback sets it on one
	 * non-open session state and raises the alert on the next, then clears it again.
	 */
	private boolean show;
	/**
	 * Points at the current instance once the form layout is set; the redirect path leaves it
	 * unchanged.
	 */
	public static Activity			registrationActivity;
	/**
	 * When true at creation, onCreate clears it and starts the Facebook login at once; clearing it
	 * first keeps a later recreation from starting the login again.
	 */
	public static boolean			fbLogin;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		if( !Configuration.getTaxiSavedValues( this ) && Configuration.currentValues != null ) {
			// Window features have to be requested before setContentView; requesting one
			// afterwards throws.
			requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
			setContentView( R.layout.activity_registration );
			registrationActivity = this;
			StartUpActivity.dismissProggressDialog();
			etRegistrationUserName = (EditText) findViewById( R.id.et_registration_user_name );
			etRegistrationUserPhone = (EditText) findViewById( R.id.et_registration_user_phone );
			etRegistrationUserEmail = (EditText) findViewById( R.id.et_registration_user_email );
			etRegistrationUserPassword = (EditText) findViewById( R.id.et_registration_user_password );
			etRegistrationUserPasswordConfirmation = (EditText) findViewById( R.id.et_registration_user_password_confirmation );
			btRegister = (ImageView) findViewById( R.id.bt_registration_register );
			btFacebookLogin = (ImageView) findViewById( R.id.bt_facebook_login );
			btRegister.setOnClickListener( this );
			btFacebookLogin.setOnClickListener( this ); 
			if(fbLogin){
				fbLogin = false;
				loginFacebook();
			}
		} else {
			Intent intent = new Intent( this, StartUpActivity.class );
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
			startActivity( intent );
			finish();
		}

	}

	/**
	 * Checks the trimmed fields before any network call: all five must be non-empty, and then the
	 * password must equal its confirmation. For example, " abc " and "abc" match after trimming.
	 * Only then is a form-type Registration sent, with its reply going to registrationHandler. A
	 * NumberFormatException raised anywhere in the try shows the invalid-value alert.
	 */
	private void register() {
		try {
			String name = etRegistrationUserName.getText().toString().trim();
			String phone = etRegistrationUserPhone.getText().toString().trim();
			String email = etRegistrationUserEmail.getText().toString().trim();
			String password = etRegistrationUserPassword.getText().toString().trim();
			String confirmPassword = etRegistrationUserPasswordConfirmation.getText().toString().trim();
			if( !name.isEmpty() && !phone.isEmpty() && !email.isEmpty() && !password.isEmpty() && !confirmPassword.isEmpty() ) {
				if( password.equals( confirmPassword ) ) {
					Client client = new Client( name, phone, email, password );
					Registration reg = new Registration( this, client, registrationHandler );
					reg.setType( Registration.RegistrationType.form );
					reg.send();
				} else {
					Intent i = new Intent( getApplicationContext(), AlertDialog.class );
					i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
					i.putExtra( "title", getString( R.string.registration_error_title ) );
					i.putExtra( "message", getString( R.string.paswords_dont_match_message ) );
					startActivity( i );
				}
			} else {
				Intent i = new Intent( getApplicationContext(), AlertDialog.class );
				i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				i.putExtra( "title", getString( R.string.login_error_title ) );
				i.putExtra( "message", getString( R.string.must_fill_the_form_completely_message ) );
				startActivity( i );
			}
		} catch( NumberFormatException e ) {
			Intent i = new Intent( getApplicationContext(), AlertDialog.class );
			i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			i.putExtra( "title", getString( R.string.registration_error_title ) );
			i.putExtra( "message", getString( R.string.registration_invalid_value_message ) );
			startActivity( i );
		}
	}

	/**
	 * Opens or reuses the active Facebook session, asking for the email permission; the callback
	 * runs on session state changes. Once the session is open, a Me request fetches the profile
	 * asynchronously and sends a facebook-type Registration whose name is the first and last name
	 * joined by one space.
	 */
	public void loginFacebook() {
		List<String> permissions = new ArrayList<String>();
		permissions.add( "email" );
		Session.openActiveSession( this, true, permissions, new Session.StatusCallback() {

			// Belongs to this callback instance only, so each loginFacebook call shows at most one
			// Facebook error alert, whichever branch fails first.
			boolean	alerted;

			@Override
			public void call( Session session, SessionState state, Exception exception ) {
				if( session.isOpened() ) {
					Log.e( "sessionopened", "true" );
					Request.newMeRequest( session, new Request.GraphUserCallback() {

						@Override
						public void onCompleted( GraphUser user, Response response ) {
							if( user != null ) {

								String firstName = user.getFirstName();
								String lastName = user.getLastName();
								String id = user.getId();
								String email = user.getProperty( "email" ).toString();

								Log.e( "facebookid", id );
								Log.e( "firstName", firstName );
								Log.e( "lastName", lastName );
								Log.e( "email", email );
								try {
									// Any exception from building or sending the Registration is
									// caught here and becomes the Facebook error alert.
									Client client = new Client( firstName + " " + lastName, user.getLink(), email );
									Registration reg = new Registration( RegistrationActivity.this, client, registrationHandler );
									reg.setType( Registration.RegistrationType.facebook );
									reg.send();
								} catch( Exception e ) {
									if( !alerted ) {
										alerted = true;
										showFacebookErrorAlert();
									}
								}

							}else if( !alerted ) {
								alerted = true;
								showFacebookErrorAlert();
							}
						}
					} ).executeAsync();

				} else {
					// For a session that is not open, the first call only sets show, and the alert
					// comes on a later non-open call if this callback has not alerted yet. For
					// example, two closed states in a row give no alert and then one alert.
					if( show && !alerted ) {
						alerted = true;
						showFacebookErrorAlert();
						show = false;
					} else {
						show = true;
					}
				}
			}
			
		} );
	}
	
	/**
	 * Uses the same alert-activity pattern as the form errors, with the Facebook login message.
	 */
	private void showFacebookErrorAlert() {
		Intent i = new Intent( getApplicationContext(), AlertDialog.class );
		i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		i.putExtra( "title", getString( R.string.registration_error_title ) );
		i.putExtra( "message", getString( R.string.facebook_login_error_message ) );
		startActivity( i );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// Forwards each activity result to the active Facebook session, which is how the login
		// started by openActiveSession learns its outcome.
		Session.getActiveSession().onActivityResult( this, requestCode, resultCode, data );
	}

	@Override
	public void onClick( View v ) {
		switch( v.getId() ) {
			case R.id.bt_registration_register:
				register();
				break;
			case R.id.bt_facebook_login:
				loginFacebook();
				break;
		}
	}

	/**
	 * Takes the server reply as XML text and ignores a null message. The status picks the branch.
	 * On successfull, it stores the client and the "Device" attachment, saves the session under
	 * the package name, and opens MainActivity with NEW_TASK and CLEAR_TOP before finishing. On
	 * invalidValue or serverError, it dismisses the startup progress dialog and shows an alert.
	 * Any other status does nothing.
	 */
	private DigiHandler	registrationHandler	= new DigiHandler() {

												@Override
												public void handle( Context context, String msg ) {
													if( msg != null ) {
														try {
															System.out.println( msg );
															Registration reg = (Registration) ObjectSerializer.fromXML( msg, Registration.class );
															if( reg.getStatus().equals( Registration.RegistrationStatus.successfull ) ) {
																Log.e( "xml", msg );
																Configuration.currentValues.user = reg.getClient();
																Configuration.currentValues.device = (Device) reg.getAttachedObjects().get( "Device" );
																Configuration.saveSessionValue( getApplicationContext().getPackageName() );
																Intent intent = new Intent( getApplicationContext(), MainActivity.class );
																intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
																startActivity( intent );
																finish();
															} else if( reg.getStatus().equals( Registration.RegistrationStatus.invalidValue ) ) {
																StartUpActivity.dismissProggressDialog();
																Intent intent = new Intent( getApplicationContext(), AlertDialog.class );
																intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
																intent.putExtra( "title", getString( R.string.registration_error_title ) );
																intent.putExtra( "message", getString( R.string.registration_invalid_value_message ) );
																startActivity( intent );
															} else if( reg.getStatus().equals( Registration.RegistrationStatus.serverError ) ) {
																StartUpActivity.dismissProggressDialog();
																Intent intent = new Intent( getApplicationContext(), AlertDialog.class );
																intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
																intent.putExtra( "title", getString( R.string.server_conection_error_title ) );
																intent.putExtra( "message", getString( R.string.server_conection_error_message ) );
																startActivity( intent );
															}
														} catch( StreamException e ) {
															StartUpActivity.dismissProggressDialog();
															if( !msg.equals( "CONNECTION_EXCEPTION" ) ) {
																throw e;
															} else {
																Intent intent = new Intent( getApplicationContext(), AlertDialog.class );
																intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
																intent.putExtra( "title", getString( R.string.server_connection_error_title ) );
																intent.putExtra( "message", getString( R.string.server_connection_error_msg ) );
																startActivity( intent );
															}
														}
													}
												}
											};

}
