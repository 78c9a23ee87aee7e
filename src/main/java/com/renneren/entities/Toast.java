package com.renneren.entities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Short message that arrives in a package and is shown as an android Toast.
 */
public class Toast {
    private String message;

    /**
     * May be called from a worker thread, so the toast is shown through the main looper.
     */
    public void build(Context context) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(appContext, message, android.widget.Toast.LENGTH_LONG).show();
            }
        });
    }
}
