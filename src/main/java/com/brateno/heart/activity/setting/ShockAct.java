package com.brateno.heart.activity.setting;

import android.app.Activity;

/**
 * The screen of the band's vibration, opened from the settings; its content is not part of this code.
 */
public class ShockAct extends Activity {
}
