package com.renneren.comunication.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.renneren.comunication.settings.Configuration;

/**
 * Tells that a newer version is out, with the title and message extras, the way AlertDialog
 * does. Accepting opens the app's page in the store and closes the dialog.
 */
public class UpdateDialog extends AlertDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(Configuration.currentValues.simpleAlertDialogAceptButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(store);
                finish();
            }
        });
    }
}
