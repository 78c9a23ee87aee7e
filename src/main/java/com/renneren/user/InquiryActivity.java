/*
 * Shows the post-ride rating screen for a client whose status is onInquiry and who still has a
 * current service, and otherwise sends the user back to StartUpActivity. The accept button reads
 * the rating bar. Ratings of 3 or below go to QualificationActivity with the rating as a string
 * extra. Higher ratings are sent as an Inquiry, recorded in the recent list (and in favourites if
 * ticked), and the shared service state in Configuration.currentValues is cleared before
 * finallyInquiry opens. The activity registers itself in CurrentValues.activitieslList so the
 * closing step can finish it together with the other registered screens.
 */
package com.renneren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.renneren.StartUpActivity;
import com.renneren.comunication.receiver.ReceivedInfoManager;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.settings.CurrentValues;
import com.renneren.entities.Client;
import com.renneren.entities.Enums;
import com.renneren.entities.Inquiry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class InquiryActivity extends Activity implements View.OnClickListener {

    private ImageView btAccept;
    private RatingBar rbInquiry;
    private CheckBox cbAddFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // It is added before the guard check, so it is added even when this screen immediately
        // redirects.
        CurrentValues.activitieslList.add(this);
        // A true result from getTaxiSavedValues or toRestart, any missing piece of shared state,
        // or a client status other than onInquiry sends the user to StartUpActivity. The null
        // checks come first in the chain so the cast of user to Client and the getStatus call only
        // run on non-null values.
        if (Configuration.getTaxiSavedValues(this) || Configuration.toRestart(this)
                || Configuration.currentValues == null || Configuration.currentValues.user == null
                || Configuration.currentValues.device == null
                || !((Client) Configuration.currentValues.user).getStatus().equals(Enums.ClientStatus.onInquiry)
                || Configuration.currentValues.service == null) {

            Intent i = new Intent(this, StartUpActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();

        } else {
            setContentView(R.layout.activity_inquiry);
            ReceivedInfoManager.currentActivity = this; //asigna InquiryActivity como actividad actual
            StartUpActivity.dismissProggressDialog();
            cbAddFavorite = (CheckBox) findViewById(R.id.cb_add_favorite);
            btAccept = ((ImageView) findViewById(R.id.bt_accept_inquiry));

            // When the current taxi plate is already in favourites, the checkbox is disabled and
            // relabelled instead of offering the add.
            if (isFavorite()) {
                cbAddFavorite.setEnabled(false);
                cbAddFavorite.setText("Actualmete en favoritos");
            }
            btAccept.setOnClickListener(this);
            Configuration.saveValues(this, "renneren_user");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_accept_inquiry:
                // rbInquiry is looked up here and kept in the field because inquiryGood reads its
                // rating afterwards.
                rbInquiry = ((RatingBar) findViewById(R.id.rb_inquiry));
                Log.v("numstar", "" + rbInquiry.getRating());
                // Ratings up to and including 3 count as poor, so 3.0 opens QualificationActivity
                // and 3.5 goes to inquiryGood. The extra is the float turned into text, for
                // example "3.0".
                if (rbInquiry.getRating() <= 3) {
                    Log.v("badinquery", "" + rbInquiry.getRating());
                    Intent i = new Intent(getApplicationContext(), QualificationActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("rating", "" + rbInquiry.getRating());
                    startActivity(i);
                } else {
                    inquiryGood();
                }
                break;
        }
    }

    private void inquiryGood() {
        cbAddFavorite = (CheckBox) findViewById(R.id.cb_add_favorite);
        Inquiry inquiry = new Inquiry();
        inquiry.setDriverId(Configuration.currentValues.service.getDriverId());
        inquiry.setRating(rbInquiry.getRating());
        inquiry.send();

        // The history entry is built before taxiPlate and driverName are cleared below; reversing
        // that order would store nulls in recentList and favourites.
        Map<String, String> serviceMap = new HashMap<String, String>();
        // The pattern gives an unpadded month number and a 12-hour clock with an AM/PM marker.
        serviceMap.put("Date", (new SimpleDateFormat("dd-M-yyyy hh:mm aa").format(new Date()))); //fecha actual
        serviceMap.put("TaxiPlate", Configuration.currentValues.taxiPlate);
        serviceMap.put("DriverName", Configuration.currentValues.driverName);

        Configuration.currentValues.recentList.add(serviceMap);

        if (cbAddFavorite.isChecked()) {
            Configuration.currentValues.favoritetList.add(serviceMap);
        }

        Configuration.currentValues.taxiPlate = null;
        Configuration.currentValues.driverName = null;
        Configuration.currentValues.service = null;
        ((Client) Configuration.currentValues.user).setStatus(Enums.ClientStatus.free);

        Intent i = new Intent(getApplicationContext(), finallyInquiry.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // This instance is in the list too, so it is finished here as well as by the final finish
        // call.
        for (Activity activty : CurrentValues.activitieslList) {
            activty.finish();
        }

        startActivity(i);
        finish();
    }

    private boolean isFavorite() {
        boolean favorite = false;

        // Stops at the first entry whose TaxiPlate equals the current plate, ignoring case. An
        // empty favourites list gives false.
        for (Map<String, String> map : Configuration.currentValues.favoritetList) {
            if (map.get("TaxiPlate").equalsIgnoreCase(Configuration.currentValues.taxiPlate)) {
                favorite = true;
                break;
            }
        }

        return favorite;
    }
}
