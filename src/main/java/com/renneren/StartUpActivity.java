/*
 * Decides at launch which screen to open. It loads the saved session into
 * Configuration.currentValues, clears it when Configuration asks for a restart, and then routes on
 * the saved device, user, service and client status. When Receiver.startUp is set, it also sends a
 * "start" or "off" signal through Receiver's shared handler and message. Helpers fill in the
 * layout and drawable ids used by shared alert dialogs and notifications, dismiss the progress
 * dialog held by Sender, and log the SHA digests of the package's signing certificates.
 */
package com.renneren;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.renneren.comunication.Sender;
import com.renneren.comunication.receiver.Receiver;
import com.renneren.comunication.settings.Configuration;
import com.renneren.entities.Client;
import com.renneren.entities.Enums;
import com.renneren.user.CalculatorActivity;
import com.renneren.user.LookingForTaxiActivity;
import com.renneren.user.MainActivity;
import com.renneren.user.OnServiceActivity;
import com.renneren.user.PresentationActivity;
import com.renneren.user.R;
import com.renneren.user.TaxiWaitingActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StartUpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_up);
		// Must run before anything below reads Configuration.currentValues, because the restart
		// check and the routing both depend on the values loaded here.
		Configuration.getSavedValues(this, "renneren_user");
		initializeAppResources();
		Configuration.checkVersion(this);
		// Clearing device and user and saving them forces the check below into the no-device
		// branch, so a restart behaves like a first launch.
		if(Configuration.toRestart(getApplicationContext()))
		{
			Configuration.currentValues.device=null;
			Configuration.currentValues.user=null;
			Configuration.saveValues(this, "renneren_user");
		}
		if(Configuration.currentValues.device!=null && Configuration.currentValues.user!=null)
		{
			if(Configuration.currentValues.service!=null)
	        {
				// With an active service the client status picks the screen. A status other than
				// these four starts nothing and does not finish this activity.
				if(((Client)Configuration.currentValues.user).getStatus().equals(Enums.ClientStatus.waitingTaxi)) {
					Intent intentMain=new Intent(getApplicationContext(),TaxiWaitingActivity.class);
					// NEW_TASK together with CLEAR_TASK replaces the whole task, so pressing back
					// from the target screen does not return here.
					intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intentMain);
					finish();
				}
				else
				if(((Client)Configuration.currentValues.user).getStatus().equals(Enums.ClientStatus.onService)) {
					Intent intentMain=new Intent(getApplicationContext(),OnServiceActivity.class);
					intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intentMain);
					finish();
				} else if(((Client)Configuration.currentValues.user).getStatus().equals(Enums.ClientStatus.lookingForTaxi)) {
					Intent intentMain=new Intent(getApplicationContext(),LookingForTaxiActivity.class);
					intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intentMain);
					finish();
				} else if(((Client)Configuration.currentValues.user).getStatus().equals(Enums.ClientStatus.onInquiry)) {
					Intent intentMain=new Intent(getApplicationContext(),CalculatorActivity.class);
					intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intentMain);
					finish();
				}
	        }
	        else
	        {
	       		Intent intentMain=new Intent(getApplicationContext(),MainActivity.class);
	        	intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    		startActivity(intentMain);
	    		finish();
	        }
			// This block runs even after finish(), because finish only schedules the close.
			// dispatchMessage calls the handler synchronously on this thread, and it reuses the
			// single message object held by Receiver.
			if(Receiver.startUp){
				System.out.println("ok startUp, abriendo");
				Receiver.message.obj="start";
				Receiver.sHandler.dispatchMessage(Receiver.message);
			}
		} else {
			// Without a stored session, a launch flagged by Receiver only signals "off" and
			// closes. Otherwise the presentation screen starts.
			if(Receiver.startUp) {
				System.out.println("No device, cerrando");
				Receiver.message.obj="off";
				Receiver.sHandler.dispatchMessage(Receiver.message);
				finish();
			}
			else
			{
				Intent intent=new Intent(this,PresentationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * Created without an explicit Looper, so it is bound to the looper of the thread that first
	 * loads this class. It only prints the message payload.
	 */
	public static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			
			if(msg.obj!=null)
			{
				System.out.println(msg.obj.toString());
			}
		}
	};	
	
	private void initializeAppResources()
	{
		// These resource ids are stored in shared configuration so code that has no access to this
		// module's R class can still build the alert dialog and the notification.
		Configuration.currentValues.simplePushNotificationIcon=R.drawable.icono1;
		Configuration.currentValues.simpleAlertDialogLayout=R.layout.activity_simple_alert_dialog;
	    Configuration.currentValues.simpleAlertDialogTitleTextView=R.id.tv_simple_alert_dialog_title;
	    Configuration.currentValues.simpleAlertDialogAceptButton=R.id.btn_simple_alert_dialog_acept;
	    Configuration.currentValues.simpleAlertDialogMessageWebView=R.id.wv_simple_alert_dialog_message;
	    
	    Log.v("webviewalert","2131558564");
	    Log.v("butonwalert","2131558565");
	    Log.v("textviewwalert","2131558563");
	    Log.v("layoutwwalert","2130903078");
	    
	}
	
	/**
	 * Clearing the shared reference makes a second call a no-op. If dismiss throws, for example
	 * when the window is no longer attached, the trace is printed and the reference is left as it
	 * was.
	 */
	public static void dismissProggressDialog(){
		try { 
			if(Sender.progressDialog!=null){
				Sender.progressDialog.dismiss();
				Sender.progressDialog=null; 
			}
		   } 
		   catch (IllegalArgumentException e) { 
		         e.printStackTrace();
	    }
	}
	
	private void getFacebookKeyHash() {
	    try {
	            PackageInfo info = getPackageManager().getPackageInfo(
	                    "com.renneren.user", 
	                    PackageManager.GET_SIGNATURES);
	            // Each signature is hashed on its own with SHA and Base64-encoded with flags 0, so
	            // the logged string ends with a line break.
	            for (Signature signature : info.signatures) {
	                MessageDigest md = MessageDigest.getInstance("SHA");
	                md.update(signature.toByteArray());
	                String keyHash = new String(Base64.encode(md.digest(), 0));
	                Log.e("hash key", keyHash);
	    }
	    } 
	    catch (PackageManager.NameNotFoundException e1) {
	    Log.e("name not found", e1.toString());
	    }
	    catch (NoSuchAlgorithmException e) {
	    Log.e("no such an algorithm", e.toString());
	    } 
	    catch (Exception e)
	    {
	    Log.e("exception", e.toString());
	    }
	    }
	
}
