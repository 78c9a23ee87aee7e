/*
 * Shows the waiting screen for a client in lookingForTaxi status, with an animated image and a
 * 90-second countdown. The countdown's Timer lives in
 * Configuration.currentValues.lookingForTaxiTimer, so it is shared across instances of this
 * screen, and both stopTimer and startTimer work through that slot. When the countdown runs out,
 * or the client backs out, a CancelDialog opens with request code 2 or 1. onActivityResult then
 * either restarts the countdown or asks the server to cancel the service, and cancelHandler deals
 * with the reply.
 */
package com.renneren.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renneren.StartUpActivity;
import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.comunication.receiver.ReceivedInfoManager;
import com.renneren.comunication.settings.Configuration;
import com.renneren.entities.Client;
import com.renneren.entities.Enums;
import com.renneren.util.DigiHandler;

import java.util.Timer;
import java.util.TimerTask;

public class LookingForTaxiActivity extends Activity {

    ImageView btnCancelar;
    /**
     * Seconds left in the countdown. It is reset to 90 only when it runs out, so restarting after
     * the back dialog resumes where it stopped; for example, backing out at 40 and declining
     * continues from 40.
     */
    private int seconds = 90;
    /**
     * This instance's own Timer, kept so onDestroy can tell whether the shared slot still holds
     * it.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A true getTaxiSavedValues or toRestart, any missing shared state, or a status other than
        // lookingForTaxi sends the user to StartUpActivity.
        if (Configuration.getTaxiSavedValues(this) || Configuration.toRestart(this)
                || Configuration.currentValues == null || Configuration.currentValues.device == null
                || Configuration.currentValues.user == null
                || ((Client) Configuration.currentValues.user).getStatus() != Enums.ClientStatus.lookingForTaxi) {

            Intent i = new Intent(this, StartUpActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();

        } else {
            setContentView(R.layout.activity_looking_for_taxi);
            ReceivedInfoManager.currentActivity = this; //Se hace la clase ReceivedInfoManager sea el contexto actual del programa
            StartUpActivity.dismissProggressDialog();

            btnCancelar = (ImageView) this.findViewById(R.id.btnCancelar);
            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelarAtras();
                }
            });

            animate();
            // a countdown left by an earlier screen is replaced by this one's
            stopTimer();
            startTimer();
            // cancelling is set true only while a cancel request is pending and is cleared when
            // that request fails, so a fresh screen starts with it false.
            Configuration.currentValues.cancelling = false;
            Configuration.saveValues(this, "renneren_user");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // && binds tighter than ||, so this reads as two pairs. Request 1 is the back dialog and
        // request 2 the timeout dialog: OK on 1 or CANCELED on 2 cancels the service, while
        // CANCELED on 1 or OK on 2 restarts the countdown.
        if (resultCode == RESULT_OK && requestCode == 1 || resultCode == RESULT_CANCELED && requestCode == 2) {
            Configuration.currentValues.service.setStatus(Enums.ServiceStatus.canceledByClient);
            Configuration.currentValues.cancelling = true;
            Configuration.currentValues.service.cancel(this, cancelHandler);
        } else if (resultCode == RESULT_CANCELED && requestCode == 1) {
            startTimer();
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            startTimer();
        }
        // Saved after every result, including codes that no branch matches.
        Configuration.saveValues(this, "renneren_user");
        super.onActivityResult(requestCode, resultCode, data);
    }

    private DigiHandler cancelHandler = new DigiHandler() {

        @Override
        public void handle(Context context, String result) {
            // A null result does nothing, which leaves the countdown stopped and cancelling set.
            if (result != null) {
                System.out.println(result);
                // Only the exact text SUCCESS frees the client and drops the service. The
                // countdown is stopped before MainActivity starts in a cleared task.
                if("SUCCESS".equals(result)) {
                    ((Client) Configuration.currentValues.user).setStatus(Enums.ClientStatus.free);
                    Configuration.currentValues.service = null;
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    stopTimer();
                    startActivity(intent);
                    finish();
                } else {
                    // the service goes on: the search counts down again and takes a driver's confirmation
                    Configuration.currentValues.cancelling = false;
                    startTimer();
                    StartUpActivity.dismissProggressDialog();
                    Intent intent = new Intent(LookingForTaxiActivity.this, AlertDialog.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", getString(R.string.server_connection_error_title));
                    intent.putExtra("message", getString(R.string.server_connection_error_msg));
                    startActivity(intent);
                }
            }
        }
    };

    /** Pone una foto giratoria puede estar como logo Buscando taxi. */
    private void animate() {
        ImageView imgView = (ImageView) findViewById(R.id.animation);
        imgView.setVisibility(View.VISIBLE);
        imgView.setBackgroundResource(R.drawable.animation);
        AnimationDrawable frame = (AnimationDrawable) imgView.getBackground();
        // A drawable that is already running is stopped rather than restarted; otherwise it is
        // started.
        if (frame.isRunning()) {
            frame.stop();
        } else {
            frame.stop();
            frame.start();
        }
    }

    /** Inicia temporizador de tiempo para cancelar servicio. */
    private void startTimer() {

        android.util.Log.e("timer","start");
        // A timer already in the shared slot, even one made by another instance, is left running
        // and this call does nothing, so repeated calls never add a second tick.
        if (Configuration.currentValues.lookingForTaxiTimer == null) {
            android.util.Log.e("timer","nulo");
            timer = new Timer();
            Configuration.currentValues.lookingForTaxiTimer = timer;
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Ticks arrive on the Timer's own thread; the count and the dialog are handled
                    // on the UI thread.
                    LookingForTaxiActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Starting from 90 with no delay, the first tick brings the count to
                            // 89 and the tick at about 89 s brings it to 0. The tick at about 90 s
                            // then resets the count and opens the timeout dialog.
                            if (seconds < 1) {
                                seconds = 90;
                                stopTimer();
                                CancelDialog cancelDialog = new CancelDialog();
                                cancelDialog.setTitle("¡Lo sentimos!");
                                cancelDialog.setMessage("No hemos encontrado DigiTaxis disponibles.\n¿Desea buscar nuevamente? ");
                                cancelDialog.setButtonCancelBackgroundImage(R.drawable.cancelarservicio);
                                cancelDialog.show(LookingForTaxiActivity.this, 2);
                            } else {
                                System.out.println("timer ubicacion taxi" + seconds);
                                seconds = seconds - 1;
                            }
                        }
                    });
                }
            };
            // Delay 0 and period 1000 ms give one tick per second, beginning at once.
            Configuration.currentValues.lookingForTaxiTimer.schedule(timerTask, 0, 1000);
        } else {
            android.util.Log.e("timer","no nulo");
        }
    }

    /** Para atras desde LookingForTaxi. */
    @Override
    public void onBackPressed() {
        cancelarAtras();
    }

    /** Alerta atras en cancelar servicio. */
    private void cancelarAtras() {
        // The countdown is paused while the confirmation dialog is open; a RESULT_CANCELED from it
        // restarts the countdown in onActivityResult.
        stopTimer();
        CancelDialog cancelDialog = new CancelDialog();
        cancelDialog.setTitle("¡Advertencia!");
        cancelDialog.setMessage("Se cancelará el servicio, ¿está seguro?");
        cancelDialog.show(this, 1);
    }

    /** Detiene el temporizador de tiempo. */
    private void stopTimer() {
        // Cancels and empties the shared slot, whichever instance created the timer.
        if (Configuration.currentValues.lookingForTaxiTimer != null) {
            Configuration.currentValues.lookingForTaxiTimer.cancel();
            Configuration.currentValues.lookingForTaxiTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setProgressBarIndeterminateVisibility(true);
    }

    /** The countdown belongs to this screen: it ends with it, unless a newer screen has its own. */
    @Override
    protected void onDestroy() {
        // currentValues is null-checked first because stopTimer dereferences it.
        if (Configuration.currentValues != null && Configuration.currentValues.lookingForTaxiTimer == timer) {
            stopTimer();
        }
        super.onDestroy();
    }
}
