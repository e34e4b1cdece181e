package com.brateno.heart.activity.common;

import android.app.Activity;

/**
 * The screen of binding a new band, opened from the main screen; its content is not part of this code.
 */
public class DeviceBindNewAct extends Activity {
}
