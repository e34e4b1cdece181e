package com.brateno.heart.activity.common;

import android.app.Activity;

/**
 * The screen of the sedentary reminder, opened from the main screen; its content is not part of this code.
 */
public class SedentaryAct extends Activity {
}
