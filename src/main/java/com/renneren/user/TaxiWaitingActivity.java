/*
 * Shows the client's screen while the assigned driver is on the way, with a tabbed pager, a dial
 * action and a link to chat, all reading the shared Configuration.currentValues. onCreate builds
 * the screen only when the stored state is complete; otherwise it sends the user back to
 * StartUpActivity. A cancellation comes back through onActivityResult. That method marks the
 * service, calls service.cancel with cancelHandler, and the handler then either resets the client
 * and restarts MainActivity or shows an error dialog. The lifecycle callbacks keep
 * Configuration.availableForLocations true from onStart/onResume until onPause, onStop or
 * onDestroy clears it.
 */
package com.renneren.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.renneren.StartUpActivity;
import com.renneren.chat.Message;
import com.renneren.chat.ui.ChatActivity;
import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.comunication.receiver.ReceivedInfoManager;
import com.renneren.comunication.settings.Configuration;
import com.renneren.entities.Client;
import com.renneren.entities.Enums;
import com.renneren.util.DigiHandler;

/**
 * TaxiWaitingActivity class displays a View with information about the taxi that is
 * on the way to the client's location.
 *
 */
public class TaxiWaitingActivity extends FragmentActivity {

    /** Page viewer for the tabs. */
    public static ViewPager vPager;
    /** Tab adapter to set each tab. */
    private TabsAdapter tAdapter;

    /**
     * Handler to manage the cancellation of a service.
     */
    private DigiHandler cancelHandler = new DigiHandler() {

        @Override
        public void handle(Context context, String msg) {
            // A null reply does nothing, so any progress dialog stays open and the screen does not
            // change.
            if (msg != null) {
                System.out.println(msg);
                // Only the exact text "SUCCESS" counts as a completed cancellation; any other
                // non-null reply takes the error branch.
                if ("SUCCESS".equals(msg)) {
                    ((Client) Configuration.currentValues.user).setStatus(Enums.ClientStatus.free);
                    // Once service is null, a later onCreate of this activity fails its guard and
                    // redirects to StartUpActivity.
                    Configuration.currentValues.service = null;

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // NEW_TASK with CLEAR_TASK puts MainActivity at the root of a fresh task, so
                    // this screen and anything beneath it leave the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // This timer is also cancelled in onActivityResult, and the null check lets
                    // this second pass skip it.
                    if (Configuration.currentValues.lookingForTaxiTimer != null) {
                        Configuration.currentValues.lookingForTaxiTimer.cancel();
                        Configuration.currentValues.lookingForTaxiTimer = null;
                    }

                    finish();
                } else {
                    // The progress dialog is closed here, before the error dialog is shown.
                    StartUpActivity.dismissProggressDialog();
                    // The dialog activity reads its text from the "title" and "message" extras.
                    Intent intent = new Intent(TaxiWaitingActivity.this, AlertDialog.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", getString(R.string.error_title));
                    intent.putExtra("message", getString(R.string.cancellation_error_msg));
                    startActivity(intent);
                }
            }
        }
    };
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building the screen needs both Configuration checks to return false, plus a device, user
        // and service in currentValues, with the client in waitingTaxi status; if any condition
        // fails, the else branch runs.
        if (!Configuration.getTaxiSavedValues(this) && !Configuration.toRestart(this) && Configuration.currentValues != null &&
                Configuration.currentValues.device != null && Configuration.currentValues.user != null &&
                Configuration.currentValues.service != null && ((Client)(Configuration.currentValues.user)).getStatus().equals(Enums.ClientStatus.waitingTaxi) ) {
            setContentView(R.layout.activity_taxi_waiting);

            // Registers this activity as the current one in ReceivedInfoManager.
            ReceivedInfoManager.currentActivity = this;
            Configuration.availableForLocations = true;
            StartUpActivity.dismissProggressDialog();

            // vPager is static, so each new instance replaces the pager that earlier instances
            // stored.
            vPager = (ViewPager) findViewById(R.id.pager);
            tAdapter = new TabsAdapter(getSupportFragmentManager());
            vPager.setAdapter(tAdapter);

            vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // "renneren_user" is the same key passed to ChatActivity.initAdapter below.
            Configuration.saveValues(this, "renneren_user");


            // The chat is set up against the current service's driver, with this client as the
            // sender and messages tagged as coming from the client.
            ChatActivity.initAdapter(this, Configuration.currentValues.service.getDriverId(), "renneren_user");
            ChatActivity.setSenderId(Configuration.currentValues.user.getId());
            ChatActivity.setRecipientId(Configuration.currentValues.service.getDriverId());
            ChatActivity.setFrom(Message.From.client);

            Log.e("taxiwaiting oncrate", "taxiwaiting oncrate");
        }else {
            // The stored state is missing or the client is not waiting, so the whole task is
            // restarted from StartUpActivity.
            Log.e("Confuguracion nula", "inquiryActivity");
            Intent intent = new Intent(this, StartUpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK starts a cancellation; every other result just
        // reaches super.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The status is set before cancel is called, so the service already carries
            // canceledByClient when cancel runs.
            Configuration.currentValues.service.setStatus(Enums.ServiceStatus.canceledByClient);
            Configuration.currentValues.cancelling = true;

            // The reply arrives in cancelHandler.handle.
            Configuration.currentValues.service.cancel(this, cancelHandler);

            if (Configuration.currentValues.lookingForTaxiTimer != null) {
                Configuration.currentValues.lookingForTaxiTimer.cancel();
                Configuration.currentValues.lookingForTaxiTimer = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Calls the taxi driver.
     * @param v view that calls up this method.
     */
    public void callDriver(View v) {
        // ACTION_DIAL opens the dialer with the driver's number filled in and does not place the
        // call itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Configuration.currentValues.driverPhone));
        startActivity(intent);
    }

    /** Goes to the chat activity.
     * @param v view that calls up this method.
     */
    public void chat(View v) {
        Intent i = new Intent(this, ChatActivity.class);
        startActivity(i);
        // This activity finishes after opening the chat, so pressing back in the chat does not
        // return here.
        finish();
    }


    @Override
    protected void onStart() {
        Configuration.availableForLocations = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        Configuration.availableForLocations = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Location availability is switched off as soon as the screen leaves the foreground.
        Configuration.availableForLocations = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        Configuration.availableForLocations = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Configuration.availableForLocations = false;
        super.onDestroy();
    }

}
