/*
 * Stand-in for the AutoLayout library's activity (com.yk.autolayout), which no registry serves.
 * The app's screens only extend it; here it is a plain support FragmentActivity.
 */
package com.yk.autolayout;

import android.support.v4.app.FragmentActivity;

public class AutoLayoutActivity extends FragmentActivity {
}
