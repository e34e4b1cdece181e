package com.brateno.heart.activity.common;

import android.app.Activity;

/**
 * The screen of the band's version information, opened from the main screen; its content is not part of this code.
 */
public class DeviceInfoAct extends Activity {
}
