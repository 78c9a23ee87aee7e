/*
 * Shows the session's recent services in a list, built like the favorites screen but from
 * recentList and with true as the adapter's last argument.
 */
package com.renneren.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.renneren.comunication.settings.Configuration;
import com.renneren.user.custom.ListAdapter;

/**
 * RecentActivity class lists the client's recent services, each with its date.
 *
 */
public class RecentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);
        ListView lvRecent = (ListView) findViewById(R.id.lv_recent);
        // Configuration.currentValues must already hold a session here, or reading the list
        // throws.
        lvRecent.setAdapter(new ListAdapter(this, Configuration.currentValues.recentList, R.layout.service_list_item, true));
    }
}
