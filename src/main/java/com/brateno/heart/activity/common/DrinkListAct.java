package com.brateno.heart.activity.common;

import android.app.Activity;

/**
 * The screen of custom push messages, opened from the main screen; its content is not part of this code.
 */
public class DrinkListAct extends Activity {
}
