package com.renneren.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renneren.user.map.TaxiMapFragment;

/**
 * Pages of TaxiWaitingActivity: page 0 shows the service information and page 1 the taxi on the
 * map. Each page's button switches to the other.
 */
public class TabsAdapter extends FragmentPagerAdapter {

    public TabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return new ServiceInfoFragment();
            case 1:
                return new TaxiMapFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
