/*
 * Shows the taxi-arrival notice. Both its image button and the back key lead to finishAplication,
 * which starts MainActivity as the root of a new task and finishes this activity.
 */
package com.renneren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * finallyInquiry class displays an activity to notify the client of the arrival of the taxi.
 *
 */
public class finallyInquiry extends Activity {

    private ImageButton imgBtnFinally;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finally_inquiry);
        imgBtnFinally = (ImageButton) findViewById(R.id.imgBtFinally);
        imgBtnFinally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAplication();
            }
        });
    }
    
    @Override
    public void onBackPressed() {
    	// super.onBackPressed already finishes this activity; finishAplication then starts
    	// MainActivity.
    	super.onBackPressed();
    	finishAplication();
    }
    
    private void finishAplication(){
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // setFlags replaces any existing flags with NEW_TASK, and addFlags then adds CLEAR_TASK,
        // so MainActivity opens with the back stack cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }


}
