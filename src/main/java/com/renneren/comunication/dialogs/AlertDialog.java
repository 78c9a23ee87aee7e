/*
 * Shows a dialog-styled screen with a title and an HTML message taken from the launching Intent's
 * "title" and "message" extras. The layout and view ids all come from Configuration.currentValues,
 * so that object must be loaded before this activity starts. The accept image or dismiss closes
 * it, and onDestroy reports RESULT_OK.
 */
package com.renneren.comunication.dialogs;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.comunication.R;
import com.renneren.comunication.settings.Configuration;

public class AlertDialog extends Activity {

    private String title,message;
    private TextView tvAlertTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.v("webvioa---",Configuration.currentValues.simpleAlertDialogLayout+"");
        // Reading the layout id from Configuration.currentValues throws a NullPointerException if
        // that object is null.
        setContentView(Configuration.currentValues.simpleAlertDialogLayout);

        Log.v("webvioa---",R.id.wv_simple_alert_dialog_message+"-"+R.id.wv_simple_alert_dialog_message);


        WebView wvAlertMessage = (WebView) findViewById(Configuration.currentValues.simpleAlertDialogMessageWebView);


        // A zero alpha makes the web view transparent so the dialog layout's own background shows
        // behind the message.
        wvAlertMessage.setBackgroundColor(0x00000000); //transparent



        // tvAlertTitle must be assigned before setTitle is called below, because the overridden
        // setTitle writes into it whenever a title view id is configured.
        tvAlertTitle = (TextView) findViewById(Configuration.currentValues.simpleAlertDialogTitleTextView);
        ImageView btAcept = (ImageView) findViewById(Configuration.currentValues.simpleAlertDialogAceptButton);

        // The starter must supply extras with "title" and "message"; ReceivedInfoManager fills
        // both.
        Bundle extras = getIntent().getExtras();
        title = extras.getString("title");
        message = extras.getString("message");

        setTitle(title);

        wvAlertMessage.getSettings().setBuiltInZoomControls(true);
        wvAlertMessage.getSettings().getAllowContentAccess();
        Log.v("mensajealert   -", message);

        // The message is inserted as raw HTML inside a centred body, so markup in it is rendered.
        String summary = "<html><body style = \"text-align:center\">"
                + message + " </body></html>";

        String mimeType = "text/html; charset=UTF-8";

        // With a null encoding, loadData treats the data as percent-encoded, so the whole document
        // is encoded first to keep characters such as '%' or '#' intact.
        String encodedHtml = Uri.encode(summary);
        wvAlertMessage.loadData(encodedHtml, mimeType, null);


        btAcept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void dismiss(){
        finish();
    }


    @Override
    public void setTitle(CharSequence title){
        // An id of 0 means the layout has no title view, so the activity's window title is used
        // instead.
        if (Configuration.currentValues.simpleAlertDialogTitleTextView==0) {
            super.setTitle(title);
        }else{
            tvAlertTitle.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        setResult(Activity.RESULT_OK);
        super.onDestroy();
    }


}
