/*
 * Lets a client sign in with email and password, or opens RegistrationActivity for sign-up or,
 * with its fbLogin flag set, for the Facebook button. The login request is a transaction Log sent
 * with loginHandler. That handler parses the XML reply back into a Log and branches on its status:
 * success stores the client and device in Configuration.currentValues, saves the session and opens
 * MainActivity, while credential and server errors show an AlertDialog. The static automaticLog
 * separately pushes a freshly built Device for the stored user to the server without showing any
 * screen.
 */
package com.renneren.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.StartUpActivity;
import com.renneren.comunication.Sender;
import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.settings.Properties;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.Client;
import com.renneren.entities.Device;
import com.renneren.entities.transaction.Log;
import com.renneren.util.DigiHandler;
import com.thoughtworks.xstream.io.StreamException;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity implements View.OnClickListener {

    protected ImageView btLogin;
    protected ImageView btFacebookLogin;
    protected EditText etUserEmail;
    protected EditText etUserPassword;
    protected TextView txtSuscripcion;
    /**
     * Static reference to the instance, set in onCreate only when the login form is actually
     * shown.
     */
    public static Activity loginActivity;

    /**
     * Receives the server's reply to sendLogin; a null result is ignored, so nothing changes on
     * screen.
     */
    private DigiHandler loginHandler = new DigiHandler() {

        @Override
        public void handle(Context context, String result) {
            if (result != null) {
                try {
                    System.out.println(result);
                    // This is the entity Log, not android.util.Log, which is why Android logging
                    // below is written with its full name. A reply that is not parseable XML
                    // throws StreamException.
                    Log log = (Log) ObjectSerializer.fromXML(result, Log.class);

                    // Statuses other than the three tested here fall through and do nothing.
                    if(log.getStatus().equals(Log.LogStatus.successfull)){

                        android.util.Log.e("xml",result);
                        Configuration.currentValues.user = log.getClient();
                        // The device is taken from the reply's attached objects under the key
                        // "Device".
                        Configuration.currentValues.device = (Device) log.getAttachedObjects().get("Device");

                        //Guardamos el usuario que ingreso
                        Configuration.saveSessionValue(getApplicationContext().getPackageName());

                        //Si no hay error lo dirigimos a horas inicio
                        Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                        // CLEAR_TOP removes activities above an existing MainActivity in the task,
                        // and finishing this screen keeps back navigation from returning to the
                        // login form.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        LoginActivity.this.startActivity(intent);
                        LoginActivity.this.finish();

                    }else if(log.getStatus().equals(Log.LogStatus.credentialsError)){
                        // The error branches close the StartUp progress dialog before alerting;
                        // the success branch leaves it to the next screen.
                        StartUpActivity.dismissProggressDialog();
                        Intent intent = new Intent(LoginActivity.this, AlertDialog.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", getString(R.string.login_credentials_error_title));
                        intent.putExtra("message", getString(R.string.login_credentials_error_message));
                        LoginActivity.this.startActivity(intent);
                    }else if(log.getStatus().equals(Log.LogStatus.serverError)){
                        StartUpActivity.dismissProggressDialog();
                        Intent intent = new Intent(LoginActivity.this, AlertDialog.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", getString(R.string.server_conection_error_title));
                        intent.putExtra("message", getString(R.string.server_conection_error_message));
                        LoginActivity.this.startActivity(intent);
                    }

                } catch (StreamException e) {
                    StartUpActivity.dismissProggressDialog();
                    // A connection failure arrives as the plain text CONNECTION_EXCEPTION rather
                    // than XML, so it surfaces as a parse error here; any other unparseable reply
                    // is rethrown.
                    if (result.equals("CONNECTION_EXCEPTION")) {
                        Intent intent = new Intent(LoginActivity.this, AlertDialog.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", getString(R.string.server_connection_error_title));
                        intent.putExtra("message", getString(R.string.server_connection_error_msg));
                        LoginActivity.this.startActivity(intent);
                    } else {
                        throw e;
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only getTaxiSavedValues and a missing currentValues redirect to StartUpActivity; no user
        // or device is required before login.
        if (Configuration.getTaxiSavedValues(this) || Configuration.currentValues == null) {
            Intent i = new Intent(this, StartUpActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            // The window feature has to be requested before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            setContentView(R.layout.activity_login);
            loginActivity = this;
            StartUpActivity.dismissProggressDialog();
            etUserEmail = (EditText) findViewById(R.id.et_login_user_email);
            etUserPassword = (EditText) findViewById(R.id.et_login_user_password);
            btLogin = (ImageView) findViewById(R.id.bt_login);
            txtSuscripcion = (TextView) findViewById(R.id.tv_login_registration);
            txtSuscripcion.setOnClickListener(this);
            btLogin.setOnClickListener(this);
            btFacebookLogin = (ImageView) findViewById(R.id.bt_facebook_login);
            btFacebookLogin.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // Both fields are trimmed, so input made only of spaces counts as empty and brings
                // up the fill-the-form alert instead of a request.
                String email = etUserEmail.getText().toString().trim();
                String password = etUserPassword.getText().toString().trim();
                if(email.equals("") || password.equals(""))  {
                    Intent i = new Intent(getApplicationContext(), AlertDialog.class);//muestra mensaje correo
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("title", getString(R.string.login_error_title));
                    i.putExtra("message", getString(R.string.must_fill_the_form_completely_message));
                    startActivity(i);
                }else{
                    Client client = new Client();
                    client.setEmail(email);
                    client.setPassword(password);

                    // The request runs through the entity Log with this activity as context, and
                    // its answer reaches loginHandler.
                    new Log(this,client,this.loginHandler,false).sendLogin();
                }
                break;

            case R.id.bt_facebook_login:
                // The flag is static on RegistrationActivity and is set before that screen starts
                // so it can read it; the plain registration link below does not touch it.
                RegistrationActivity.fbLogin = true;
                Intent i = new Intent(this, RegistrationActivity.class);
                startActivity(i);
                break;

            case R.id.tv_login_registration:
                Intent intent = new Intent(this, RegistrationActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Only prints the server's answer; automaticLog neither waits for nor checks it.
     */
    private static DigiHandler automaticLoginHandler = new DigiHandler() {
        @Override
        public void handle(Context context, String result) {
            if (result != null) {
                System.out.println(result);
            }
        }
    };

    /**
     * Does nothing unless a user is already held in Configuration.currentValues. The Device is
     * constructed on a background thread. Then onPostExecute, on the main thread, sends the client
     * id and the device as XML to SERVER_UPDATE_USER_DEVICE without a progress dialog.
     */
    public static void automaticLog(final Context context) {

        if (Configuration.currentValues != null && Configuration.currentValues.user != null) {

            new AsyncTask<Void, Void, Device>() {
                @Override
                protected Device doInBackground(Void... params) {
                    return new Device(context);
                }

                @Override
                protected void onPostExecute(Device device) {
                    super.onPostExecute(device);

                    Map<String, Object> attachedObjects = new HashMap<String, Object>();
                    attachedObjects.put("clientId", Configuration.currentValues.user.getId());
                    attachedObjects.put("device", device);

                    new Sender(context, automaticLoginHandler, 0).sendRequestNoProgressDialog(Properties.SERVER_UPDATE_USER_DEVICE, ObjectSerializer.toXML(attachedObjects));
                    // The new device is stored and saved right after the request is sent, whatever
                    // the server later answers.
                    Configuration.currentValues.device = device;
                    Configuration.saveValues(context, "renneren_user");
                }
            }.execute();
        }
    }
}
