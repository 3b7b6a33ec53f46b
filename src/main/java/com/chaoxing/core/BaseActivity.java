/*
 * Empty base that gives the app's fragment screens RoboGuice injection.
 */
package com.chaoxing.core;

import roboguice.activity.RoboFragmentActivity;

public class BaseActivity extends RoboFragmentActivity {
}
