/*
 * Receives the push broadcast, keeps its context in a static field, queues any "package" extra and
 * forwards the same intent to ReceivedInfoManager under a wake lock. The queue is drained through
 * validate and process. When Configuration.currentValues is null, process launches
 * StartUpActivity, sets startUp and stops until receiverHandler gets a message whose obj is
 * "start" or "off". A package is removed only once the configuration is present.
 */
package com.renneren.comunication.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.renneren.StartUpActivity;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.transaction.Package;

import java.util.ArrayList;

public class Receiver extends WakefulBroadcastReceiver {

    private static Context context;
    /**
     * A FIFO queue whose head is the package in progress; the head stays queued until process sees
     * a loaded configuration.
     */
    private static ArrayList<Package> requestsList= new ArrayList<Package>();
    public static Message message ;
    public static boolean startUp;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        context = ctx;
        String xmlPackage = intent.getStringExtra("package");
        if (xmlPackage != null) {
            wakeUp((Package) ObjectSerializer.fromXML(xmlPackage, Package.class));
        }
        startService(intent);
    }

    public static void wakeUp(Package receivedPackage){
        System.out.println("recepcion de peticion");
        Log.e("Received Message ", "wakeup");
        // Only an arrival into an empty queue starts draining; later arrivals are just appended
        // and get drained by the running pass or by the handler.
        if(requestsList.size()==0){
            System.out.println("sin tareas, Empezando");
            requestsList.add(receivedPackage);
            validate();
        }else{
            System.out.println("tareas pendientes, agregando");
            requestsList.add(receivedPackage);
        }
    }


    private static void validate(){
        if(requestsList.size()>0) {
            System.out.println("procesando nueva tarea");
            Log.e("Received Message ", "validate");
            process(requestsList.get(0));
            // The recursion drains the queue while startUp is false. Example: with two packages
            // and the configuration loaded, each call removes the head until the queue is empty.
            // If process launched startup instead, the recursion stops and the head waits for the
            // handler.
            if(!startUp) {
                validate();
            }

        }else{
            System.out.println("No hay mas peticiones");
        }
    }

    private static void process(Package receivedPackage) {
        if(Configuration.currentValues==null){
            System.out.println("configuraciones nulas, levantando");
            try {
                // receiverHandler is published through sHandler so the "start" or "off" message
                // can be posted back to it.
                sHandler = receiverHandler;
                message = new Message();
                startUp = true;
                Intent activityIntent = new Intent(context, StartUpActivity.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(activityIntent);
            }catch(Exception e){
                e.printStackTrace();
            }



        }else{

            System.out.println("configuraciones no nulas");
            if(receivedPackage.getMessage()!=null) {
                Log.e("Received Message ", "nonull : "+ObjectSerializer.toXML(receivedPackage));
            }

            // This is the only place the head is removed, and only once the configuration is
            // present.
            requestsList.remove(0);
        }

    }


    public static Handler sHandler;

    public static Handler receiverHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Both "start" and "off" clear startUp and resume draining, so the queue moves on
                // whether or not startup succeeded; any other obj is ignored.
                if (message.obj.equals("start")) {
                    Log.e("Received Message ", "start");
                    startUp = false;
                    System.out.println("app levantada");
                    validate();
                } else if (message.obj.equals("off")) {
                    startUp = false;
                    System.out.println("app no levantada");
                    Log.e("Received Message ", "off");
                    validate();
                }
            }
    };





    private void startService(Intent intent) {
        System.out.println("procesando peticion");
        Log.e("Received Message ", "startservice");
        // An explicit component makes the unchanged broadcast intent start ReceivedInfoManager.
        ComponentName comp = new ComponentName(context.getPackageName(),
                ReceivedInfoManager.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // RESULT_OK is returned to the broadcast sender, which only matters for ordered
        // broadcasts.
        setResultCode(Activity.RESULT_OK);
        System.out.println("fin de tarea");

    }
}
