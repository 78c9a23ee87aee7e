/*
 * Runs on the IntentService worker thread for each push intent that Receiver hands over. It
 * decodes the "package" extra from XML into a Package and acts on each part it carries: alert,
 * notification, toast, service status change, taxi location, chat message and logout. State is
 * shared through the static Configuration.currentValues and the static currentActivity, which is
 * finished before the screen for the new service state opens. The wake lock that Receiver took is
 * released at the end of onHandleIntent, after all branches.
 */
package com.renneren.comunication.receiver;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renneren.StartUpActivity;
import com.renneren.chat.Message;
import com.renneren.chat.ui.ChatActivity;
import com.renneren.comunication.Sender;
import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.settings.Properties;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.Client;
import com.renneren.entities.Enums.ClientStatus;
import com.renneren.entities.Enums.ServiceStatus;
import com.renneren.entities.PushNotification;
import com.renneren.entities.transaction.Log.LogStatus;
import com.renneren.entities.transaction.Package;
import com.renneren.user.CalculatorActivity;
import com.renneren.user.MainActivity;
import com.renneren.user.OnServiceActivity;
import com.renneren.user.R;
import com.renneren.user.TaxiWaitingActivity;
import com.renneren.user.location.Coordinate;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;
import java.util.Map;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code Receiver} (a {@code WakefulBroadcastReceiver}) holds a wake lock
 * while the service is running.
 */
public class ReceivedInfoManager extends IntentService {
    private final String TAG = "ReceivedInfoManager";
    /**
     * Nothing in this class assigns this field; when it is non-null, every screen change below
     * finishes it, so the previous screen does not stay under the new one.
     */
    public static Activity currentActivity;
    public ReceivedInfoManager() {
        super("ReceivedInfoManager");
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            // Send-error and deleted message types are only logged; only regular messages are
            // decoded.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.i(TAG, "MESSAGE_TYPE_SEND_ERROR");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.i(TAG, "MESSAGE_TYPE_DELETED");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // When nothing has loaded currentValues in this process, the values saved under
                // "renneren_user" are loaded. The code below reads currentValues.user and device
                // without another null check, so this load is expected to fill them.
                if(Configuration.currentValues == null) {
                    Configuration.getSavedValues(this, "renneren_user");
                }

                String xmlPackage = extras.getString("package");
                System.out.println("PACKAGE : "+xmlPackage);
                // Intents without a "package" extra do nothing except release the wake lock.
                if(xmlPackage!=null) {
                    Package receivedPackage = (Package) ObjectSerializer.fromXML(xmlPackage, Package.class);

                    // The parts are independent: one package can carry several, and each non-null
                    // one is handled in turn.
                    if(receivedPackage.getAlert()!=null){
                        receivedPackage.getAlert().build(this);
                    }
                    if (receivedPackage.getPushNotification()!=null) {
                        receivedPackage.getPushNotification().build(this, Properties.REGULAR_NOTIFICATION, StartUpActivity.class);
                    }
                    if (receivedPackage.getToast()!=null) {
                        receivedPackage.getToast().build(this);

                        // After a toast, a signed-in user is reported to SERVER_REPORT_USER as an
                        // XML map, for example userType "Client" and id 42.
                        if(Configuration.currentValues.user!=null){
                            Map<String,Object> map = new HashMap<String, Object>();
                            map.put("userType", "Client");
                            map.put("id", Configuration.currentValues.user.getId());
                            new Sender().sendRequest(Properties.SERVER_REPORT_USER, ObjectSerializer.toXML(map));

                        }
                    }

                    // Service, location, chat and logout handling all need both a device and a
                    // user, so packages for a signed-out client only get their alert, notification
                    // and toast shown.
                    if(Configuration.currentValues.device!=null && Configuration.currentValues.user!=null) {
                        if (receivedPackage.getService() != null) {

                            // Copying the attached objects onto the service keeps the driver
                            // details with the stored service.
                            receivedPackage.getService().setAttachedObjects(receivedPackage.getAttachedObjects());

                            // A confirmation is ignored while the cancelling flag is set.
                            // Otherwise it stops the looking-for-taxi timer, marks the client
                            // waitingTaxi, and stores the service and the DriverName, TaxiPlate
                            // and DriverPhone attachments.
                            if (receivedPackage.getService().getStatus().equals(ServiceStatus.confirmed) && !Configuration.currentValues.cancelling) {
                                if (Configuration.currentValues.lookingForTaxiTimer != null) {
                                    Configuration.currentValues.lookingForTaxiTimer.cancel();
                                    Configuration.currentValues.lookingForTaxiTimer = null;
                                }

                                ((Client) Configuration.currentValues.user).setStatus(ClientStatus.waitingTaxi);
                                Configuration.currentValues.service = receivedPackage.getService();
                                Configuration.currentValues.driverName = (String) receivedPackage.getAttachedObjects().get("DriverName");
                                Configuration.currentValues.taxiPlate = (String) receivedPackage.getAttachedObjects().get("TaxiPlate");
                                Configuration.currentValues.driverPhone = (String) receivedPackage.getAttachedObjects().get("DriverPhone");




                                // The intent is started from a Service context, so NEW_TASK is
                                // needed; CLEAR_TOP drops any screens above an existing
                                // TaxiWaitingActivity.
                                Intent activityIntent = new Intent(this, TaxiWaitingActivity.class);
                                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(activityIntent);
                                if (currentActivity!=null) {
                                    currentActivity.finish();
                                }
                                // The notification text upper-cases taxiPlate, so a confirmed
                                // package must carry a TaxiPlate attachment.
                                new PushNotification("Servicio confirmado", "Taxi : " + Configuration.currentValues.taxiPlate.toUpperCase()).build(this, Properties.REGULAR_NOTIFICATION, StartUpActivity.class);
                            } else if (receivedPackage.getService().getStatus().equals(ServiceStatus.canceledByDriver) && Configuration.currentValues.service != null) {
                                ((Client) Configuration.currentValues.user).setStatus(ClientStatus.free);
                                // A driver cancellation only counts when a service is held
                                // locally. The client becomes free, the service is cleared and
                                // saved, the main screen opens, and then an alert and a
                                // notification show the cancellation reason.
                                Configuration.currentValues.service = null;
                                Intent activityIntent = new Intent(this, MainActivity.class);
                                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (currentActivity!=null) {
                                    currentActivity.finish();
                                }
                                this.startActivity(activityIntent);
                                Configuration.saveValues(this, "renneren_user");
                                // The alert is started after MainActivity, so it opens on top of
                                // it; its extras use the "title" and "message" keys that
                                // AlertDialog reads.
                                Intent simpleAlertdialogIntent = new Intent(this, AlertDialog.class);
                                simpleAlertdialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                simpleAlertdialogIntent.putExtra("title", getString(R.string.cancelled_service_title));
                                simpleAlertdialogIntent.putExtra("message", getString(R.string.cancelled_service_msg) + receivedPackage.getService().getCancellationReason());
                                this.startActivity(simpleAlertdialogIntent);
                                new PushNotification("Servicio cancelado", "Motivo : " + receivedPackage.getService().getCancellationReason()).build(this, Properties.REGULAR_NOTIFICATION, StartUpActivity.class);
                            } else if (receivedPackage.getService().getStatus().equals(ServiceStatus.started) && Configuration.currentValues.service != null) {
                                // The start of a ride stops the waiting timer, sets the client
                                // onService, replaces the stored service and opens
                                // OnServiceActivity.
                                if (Configuration.currentValues.waitingTimer != null) {
                                    Configuration.currentValues.waitingTimer.cancel();
                                    Configuration.currentValues.waitingTimer = null;
                                }

                                ((Client) Configuration.currentValues.user).setStatus(ClientStatus.onService);
                                Configuration.currentValues.service = receivedPackage.getService();

                                Intent activityIntent = new Intent(this, OnServiceActivity.class);
                                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (currentActivity!=null) {
                                    currentActivity.finish();
                                }
                                startActivity(activityIntent);
                                new PushNotification("Servicio iniciado", "!Te deseamos un excelente viaje!.").build(this, Properties.REGULAR_NOTIFICATION, StartUpActivity.class);
                            } else if (receivedPackage.getService().getStatus().equals(ServiceStatus.completed) && Configuration.currentValues.service != null && ((Client) Configuration.currentValues.user).getStatus().equals(ClientStatus.onService)) {
                                ((Client) Configuration.currentValues.user).setStatus(ClientStatus.onInquiry);
                                // Completion is accepted only while the client is onService and is
                                // saved right away as onInquiry. A second completed package then
                                // fails the onService check and is ignored instead of opening the
                                // calculator twice.
                                Configuration.saveValues(this, "renneren_user");

                                Intent calcIntent = new Intent(this, CalculatorActivity.class);
                                calcIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                calcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (currentActivity!=null) {
                                    currentActivity.finish();
                                }
                                startActivity(calcIntent);
                                 new PushNotification("Servicio finalizado", "No olvides calificar el servicio.").build(this, Properties.REGULAR_NOTIFICATION, StartUpActivity.class);
                            }
                        }
                        if(receivedPackage.getLocation()!=null){

                            // This logs the previous location before the new coordinate replaces
                            // it.
                            Log.e("taxiLocation", "Configuration : " + Configuration.currentValues.taxiLocation);

                            Configuration.currentValues.taxiLocation = new Coordinate(receivedPackage.getLocation().getLatitude(), receivedPackage.getLocation().getLongitude());
                            // The taxi location is saved immediately, so it survives even if the
                            // process is later restarted.
                            Configuration.saveValues(this, "renneren_user");
                        }


                        System.out.println("((Client) Configuration.currentValues.user).getStatus() " + ((Client) Configuration.currentValues.user).getStatus());

                        // Chat messages are handled only while a service exists, because the
                        // driver id used as recipient comes from that service.
                        if(receivedPackage.getMessage()!=null && Configuration.currentValues!=null && Configuration.currentValues.service!=null){
                            // If no chat screen has set up the adapter yet, it is initialised here
                            // with the client as sender and the service's driver as recipient, so
                            // incoming messages can be stored.
                            if(ChatActivity.chatAdapter==null){
                                ChatActivity.initAdapter(this, Configuration.currentValues.service.getDriverId(), "renneren_user");
                                ChatActivity.setSenderId(Configuration.currentValues.user.getId());
                                ChatActivity.setRecipientId(Configuration.currentValues.service.getDriverId());
                                ChatActivity.setFrom(Message.From.client);
                                System.out.println("fromfrom : "+ChatActivity.getFrom()+" - senderId : "+ChatActivity.getSenderId());
                            }
                            System.out.println("ChatActivity.getChatId() "+ChatActivity.getChatId());
                            System.out.println("location not receivedPackage.getMessage().getSenderId() "+receivedPackage.getMessage().getSenderId());
                            // A message is shown only when its sender matches the current chat id
                            // and the client is still waitingTaxi; otherwise it is dropped.
                            if(ChatActivity.getChatId() == receivedPackage.getMessage().getSenderId() &&
                                    ((Client) Configuration.currentValues.user).getStatus().equals(ClientStatus.waitingTaxi)) {

                                // The message is marked as incoming and received before it is
                                // handed to the chat.
                                receivedPackage.getMessage().setOutgoing(false);
                                receivedPackage.getMessage().setStatus(Message.RECEIVED);
                                Log.e("Received Message ", ObjectSerializer.toXML(receivedPackage.getMessage()));

                                ChatActivity.showMessage(this, receivedPackage.getMessage());
                            }
                        }
                        if(receivedPackage.getLog()!=null ){
                            // A logout clears the user and device, restarts at StartUpActivity
                            // with CLEAR_TASK to wipe the back stack, and then saves, so the
                            // cleared state persists.
                            if(receivedPackage.getLog().getStatus().equals(LogStatus.toLogOut)) {
                                Configuration.currentValues.user = null;
                                Configuration.currentValues.device = null;

                                Intent activityIntent = new Intent(this, StartUpActivity.class);
                                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                if (currentActivity!=null) {
                                    currentActivity.finish();
                                }
                                startActivity(activityIntent);
                                Configuration.saveValues(this, "renneren_user");
                            }
                        }
                    }
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        Receiver.completeWakefulIntent(intent);
    }



    /**
     * Only logs a marker and leaves the package unused.
     */
    public void process(Package receivedPackage){
            Log.e("Received Message ", "process ");
    }
}
