package com.renneren.user.custom;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens whose layout holds support fragments, such as the map.
 */
public class CustomActivity extends FragmentActivity {
}
