package com.renneren.entities;

import android.content.Context;
import android.content.Intent;

import com.renneren.comunication.dialogs.AlertDialog;

/**
 * Alert that arrives in a package and is shown in an AlertDialog.
 */
public class Alert {
    private String title;
    private String message;

    /**
     * The context may be a service, so the dialog starts in a new task.
     */
    public void build(Context context) {
        Intent intent = new Intent(context, AlertDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }
}
