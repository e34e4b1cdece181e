/*
 * Drives a full launch under Robolectric with native graphics. It seeds the preferences and the
 * sport table as a bound band would leave them, then opens the splash activity and flips its guide
 * pager. Next it taps enter, builds the main activity from the intent the splash started and
 * switches to the settings tab. After each step save idles the main looper, draws the decor view
 * into a bitmap and writes it as a PNG, so every screenshot includes the posted layout work.
 */
package com.brateno.heart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brateno.heart.activity.common.MainAct;
import com.brateno.heart.activity.common.SplshAct;
import com.brateno.heart.util.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a person would: the launcher's guide pages, then the main screen and each tab,
 * saving each screen as a PNG under target/screens. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {

    @Test
    public void tour() throws IOException {
        // What the bind screens and the band would have left: a bound band and a day of records.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("bluetooth_device_id", "C0:11:22:33:44:55")
                .putString("bluetooth_device_name", "I6HR band").putString("device_model", "I6HR").commit();
        // The records are keyed by today's date in yyyyMMdd so the activity tab counts them as
        // today's: 120 + 310 + 95 gives 525 kcal.
        String today = DateUtils.format(System.currentTimeMillis(), "yyyyMMdd");
        Records.insert(today, "WALKING", 120);
        Records.insert(today, "RUNNING", 310);
        Records.insert(today, "CYCLING", 95);

        SplshAct splash = Robolectric.buildActivity(SplshAct.class).setup().get();
        save(splash, "1-guide-one");
        ((ViewPager) splash.findViewById(R.id.guide_pager)).setCurrentItem(1, false);
        save(splash, "2-guide-two");
        splash.findViewById(R.id.btnEnter).performClick();

        // The main activity is built from the exact intent that the enter button started, so it
        // receives whatever the splash put on that intent.
        MainAct main = Robolectric.buildActivity(MainAct.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        save(main, "3-activity-tab");
        main.findViewById(R.id.tabSetting).performClick();
        save(main, "4-settings-tab");
    }

    private static void save(Activity activity, String name) throws IOException {
        // Idling first runs posted work such as fragment transactions and layout, so the decor
        // view has a size; a zero width or height would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The folder is relative to the working directory, and the result of mkdirs is ignored, so
        // a folder that already exists is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name + ".png").getAbsolutePath());
    }
}
