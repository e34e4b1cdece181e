/*
 * Creates DfuService without a start command and checks that onCreate alone puts it in the
 * foreground with its notification. The asserts cover the id, channel, title, ticker, text, both
 * icons and a content intent that opens SplshAct.
 */
package com.brateno.heart.dfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.brateno.heart.R;
import com.brateno.heart.activity.common.SplshAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DfuServiceTest {

    @Test
    public void runsInTheForegroundWithItsNotificationFromCreation() {
        // Only create() runs, so everything checked here was set up in onCreate.
        DfuService service = Robolectric.buildService(DfuService.class).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(1193046, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("hinteen_noti", notification.getChannelId());
        assertEquals("Heart", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Heart", notification.tickerText.toString());
        assertEquals("Updating the band's firmware", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_launcher_alpha, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // Tapping the notification opens the splash screen; the target is read from the saved
        // intent inside the pending intent's shadow.
        assertEquals(SplshAct.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
