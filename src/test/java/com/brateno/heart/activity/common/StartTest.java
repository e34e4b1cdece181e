/*
 * Walks the launcher path. A launcher intent builds the splash activity, whose guide pager must
 * hold two pages and whose enter button starts MainAct and finishes the splash. That started
 * intent then builds MainAct. The test checks that the activity and setting fragments, found by
 * their tags, swap between shown and hidden as the two tab buttons are tapped.
 */
package com.brateno.heart.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.brateno.heart.R;
import com.brateno.heart.fragment.main.ActivityFragment;
import com.brateno.heart.fragment.main.SettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Kept in a field so tearDown can take the main activity through pause, stop and destroy. It
     * stays null if the test fails before MainAct is built, hence the check there.
     */
    private ActivityController<MainAct> main;

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void launcherShowsGuidePagesThenMainScreenWithBothTabs() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.brateno.heart");
        SplshAct splash = Robolectric.buildActivity(SplshAct.class, launch).setup().get();
        ViewPager guide = (ViewPager) splash.findViewById(R.id.guide_pager);
        assertEquals(2, guide.getAdapter().getCount());
        // performClick returns true only when a click listener is set, so this also proves the
        // button is wired.
        assertTrue(splash.findViewById(R.id.btnEnter).performClick());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        main = Robolectric.buildActivity(MainAct.class, next).setup();
        Fragment activityTab = main.get().getSupportFragmentManager().findFragmentByTag("activity");
        Fragment settingTab = main.get().getSupportFragmentManager().findFragmentByTag("setting");
        assertTrue(activityTab instanceof ActivityFragment && activityTab.isVisible());
        assertTrue(settingTab instanceof SettingFragment && settingTab.isHidden());

        main.get().findViewById(R.id.tabSetting).performClick();
        // Idling runs whatever the click posted to the main looper before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settingTab.isVisible());
        assertFalse(activityTab.isVisible());
        main.get().findViewById(R.id.tabActivity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activityTab.isVisible());
        assertTrue(settingTab.isHidden());
    }
}
