package com.brateno.heart.activity.common;

import android.app.Activity;

/**
 * The screen of the daily target, opened from the main screen; its content is not part of this code.
 */
public class TargetSetting extends Activity {
}
