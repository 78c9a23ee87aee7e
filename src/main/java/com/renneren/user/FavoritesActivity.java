/*
 * Shows the session's favorite services in a list: onCreate sets the layout, then binds
 * Configuration.currentValues.favoritetList to a ListAdapter with the service_list_item row and
 * false as its last argument.
 */
package com.renneren.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.renneren.comunication.settings.Configuration;
import com.renneren.user.custom.ListAdapter;

/**
 * FavoritesActivity class lists the client's favorite services, by driver and plate.
 *
 */
public class FavoritesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        ListView lvFavorites = (ListView) findViewById(R.id.lv_favorites);
        // Configuration.currentValues must already hold a session here, or reading the list
        // throws.
        lvFavorites.setAdapter(new ListAdapter(this, Configuration.currentValues.favoritetList, R.layout.service_list_item, false));
    }
}
