/*
 * Checks that a service held in the session's recent and favourite lists appears in the drawer's
 * Recent and Favorites screens. The lists are filled and saved before StartUpActivity runs, so
 * MainActivity and the list screens read them back from the stored session.
 */
package com.renneren.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.AppTest;
import com.renneren.StartUpActivity;
import com.renneren.comunication.settings.Configuration;
import com.renneren.entities.Enums.ClientStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class ServiceListsTest extends AppTest {

	/**
	 * Builds the row view straight from the adapter, without laying out the ListView, and returns
	 * its title and description texts.
	 */
	private static String[] row(Activity screen, int list, int position) {
		ListView listView = screen.findViewById(list);
		View row = listView.getAdapter().getView(position, null, listView);
		return new String[] { ((TextView) row.findViewById(R.id.tv_title)).getText().toString(),
				((TextView) row.findViewById(R.id.tv_description)).getText().toString() };
	}

	@Test
	public void drawerListsRecentAndFavoriteServices() {
		savedSession(ClientStatus.free);
		Map<String, String> service = new HashMap<String, String>();
		service.put("Date", "05-3-2016 10:15 AM");
		service.put("TaxiPlate", "ABC123");
		service.put("DriverName", "Luis Gómez");
		// The same map goes into both lists; each screen formats it differently.
		Configuration.currentValues.recentList.add(service);
		Configuration.currentValues.favoritetList.add(service);
		// Saved before start-up so that the lists survive the load StartUpActivity performs.
		Configuration.saveValues(RuntimeEnvironment.getApplication(), Configuration.USER_PREFS_NAME);
		Robolectric.buildActivity(StartUpActivity.class).setup();
		MainActivity main = open(MainActivity.class);
		ListView drawer = main.findViewById(R.id.left_drawer);

		// Position 2 opens Recent and position 3 opens Favorites.
		drawer.performItemClick(null, 2, 2);
		RecentActivity recent = open(RecentActivity.class);
		assertEquals(1, ((ListView) recent.findViewById(R.id.lv_recent)).getAdapter().getCount());
		String[] recentRow = row(recent, R.id.lv_recent, 0);
		// Recent rows show the date as title and "plate - driver" as description.
		assertEquals("05-3-2016 10:15 AM", recentRow[0]);
		assertEquals("ABC123 - Luis Gómez", recentRow[1]);

		drawer.performItemClick(null, 3, 3);
		FavoritesActivity favorites = open(FavoritesActivity.class);
		String[] favoriteRow = row(favorites, R.id.lv_favorites, 0);
		// Favourite rows show the driver as title and the plate as description.
		assertEquals("Luis Gómez", favoriteRow[0]);
		assertEquals("ABC123", favoriteRow[1]);
	}
}
