/*
 * Exposes a static sendLog hook that takes an activity and a client.
 */
package com.renneren.comunication;

import android.app.Activity;

import com.renneren.entities.Client;

public class ServerConnection {
    public static void sendLog(Activity context, Client client) {
    }

}
