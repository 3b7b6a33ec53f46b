/*
 * Empty base that gives plain screens RoboGuice injection without fragment support.
 */
package com.chaoxing.core;

import roboguice.activity.RoboActivity;

public class CoreActivity extends RoboActivity {
}
