/*
 * Runs MainAct and examines the fragment tagged "activity". Sport rows seeded through Records
 * become cards in an ActivityViewPager, with today's calorie total and up to five sport icons
 * above them. The tests also push answers and band events straight through Dispatcher.deliver,
 * page past the first ten cards, drive a pull-to-refresh with synthetic touches, and turn on
 * total_mode to get one card per day. start must run before any helper, since every helper reads
 * the root view that start stores.
 */
package com.brateno.heart.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateno.heart.R;
import com.brateno.heart.Records;
import com.brateno.heart.activity.common.MainAct;
import com.brateno.heart.activity.common.TargetSetting;
import com.brateno.heart.adapter.ActivityViewPager;
import com.brateno.heart.model.SportItem;
import com.brateno.heart.model.TbV3SportModel;
import com.brateno.heart.ui.CircleRefreshLayout;
import com.brateno.heart.util.DateUtils;
import com.brateno.heart.util.SportNewType;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aiven.framework.controller.Dispatcher;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {

    private static final String TODAY = DateUtils.format(System.currentTimeMillis(), "yyyyMMdd");
    /**
     * Twenty-four hours before now, 86,400,000 ms, formatted like TODAY, so its rows fall on the
     * previous day and stay out of today's total.
     */
    private static final String YESTERDAY = DateUtils.format(System.currentTimeMillis() - 86400000L, "yyyyMMdd");

    private ActivityController<MainAct> controller;
    private View root;

    /**
     * Every test calls start, so the controller is always set here.
     */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainAct.class).setup();
        // Idling runs the work MainAct's setup posted, so the first records are shown before any
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        root = controller.get().getSupportFragmentManager().findFragmentByTag("activity").getView();
    }

    private ActivityViewPager pager() {
        return (ActivityViewPager) root.findViewById(R.id.viewpager);
    }

    private int cards() {
        return pager().getAdapter().getCount();
    }

    /**
     * Reads only the card views attached to the pager, not every adapter item, so a card outside
     * the pages the pager keeps is missing from this list.
     */
    private List<String> cardCalories() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pager().getChildCount(); i++) {
            texts.add(((TextView) pager().getChildAt(i).findViewById(R.id.card_calories)).getText().toString());
        }
        return texts;
    }

    /**
     * A hidden icon counts as 0; a visible one reports the drawable resource it was made from.
     */
    private static int iconOf(View view) {
        return view.getVisibility() == View.VISIBLE
                ? shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void recordsShowAsCardsWithTodaysCaloriesAndSports() {
        Records.insert(YESTERDAY, "YOGA", 50);
        Records.insert(TODAY, "WALKING", 120);
        Records.insert(TODAY, "RUNNING", 310);
        Records.insert(TODAY, "CYCLING", 95);
        start();

        // One card per record, yesterday's yoga included. The total is 120 + 310 + 95 = 525 and
        // leaves yesterday's 50 out.
        assertEquals(4, cards());
        assertEquals(View.GONE, root.findViewById(R.id.layout_null_activity).getVisibility());
        assertEquals("525  kcal", ((TextView) root.findViewById(R.id.total_Calorie)).getText().toString());
        // Most calories in the centre, then left, right, far left, far right.
        assertEquals(R.drawable.ic_sport_running, iconOf(root.findViewById(R.id.img3)));
        assertEquals(R.drawable.ic_sport_walking, iconOf(root.findViewById(R.id.img2)));
        assertEquals(R.drawable.ic_sport_cycling, iconOf(root.findViewById(R.id.img4)));
        assertEquals(0, iconOf(root.findViewById(R.id.img1)));
        assertEquals(0, iconOf(root.findViewById(R.id.img5)));
        // Both the page container and each card are turned 180 degrees.
        assertEquals(180f, root.findViewById(R.id.page_container).getRotation(), 0f);
        assertEquals(180f, pager().getChildAt(0).getRotation(), 0f);
    }

    @Test
    public void anAnswerWithSixSportsFillsFiveIconsAndStillAddsItsCards() {
        Records.insert(TODAY, "WALKING", 120);
        start();
        // Only the first item is highlighted, because the list is empty only when that item is
        // added.
        ArrayList<SportItem> sports = new ArrayList<>();
        for (SportNewType type : SportNewType.values()) {
            sports.add(new SportItem(type, sports.isEmpty()));
        }
        ArrayList<TbV3SportModel> page = new ArrayList<>();
        page.add(new TbV3SportModel(YESTERDAY, SportNewType.YOGA, 50));
        HashMap<String, Object> answer = new HashMap<>();
        answer.put("data_value", 1);
        answer.put("sportNewTypeArrayList", sports);
        answer.put("dataList", page);
        // Delivered straight to the fragment with data_value 1. Its one-row page is added after
        // the existing card, which gives two cards.
        Dispatcher.getInstance().deliver(new Notification("RES_GET_ACTIVITY_DATA", null, answer));

        assertEquals(2, cards());
        assertEquals(R.drawable.ic_sport_badminton, iconOf(root.findViewById(R.id.img5)));
    }

    @Test
    public void noRecordsShowsTheEmptyView() {
        start();
        assertEquals(0, cards());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_null_activity).getVisibility());
    }

    @Test
    public void nearTheEndTheNextTenLoadOnceAndLaterRecordsStayOut() {
        // Twenty-five rows with calories 1 to 25 go in, and the first page shows the ten newest,
        // 25 down to 16.
        for (int i = 1; i <= 25; i++) {
            Records.insert(YESTERDAY, "WALKING", i);
        }
        start();
        assertEquals(10, cards());
        Records.insert(TODAY, "RUNNING", 999);

        // Two selections ask for offset 10 twice; the second answer is dropped.
        pager().setCurrentItem(8);
        pager().setCurrentItem(9);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one extra page of ten is added, 15 down to 6. The 999 row added after the first
        // load stays out, and the row with 5 belongs to the page after.
        assertEquals(20, cards());
        assertFalse(cardCalories().contains("999  kcal"));
        assertTrue(cardCalories().contains("6  kcal"));
        assertFalse(cardCalories().contains("5  kcal"));
    }

    @Test
    public void totalModeShowsOneCardADayAndHidesTheAddButton() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("total_mode", true).commit();
        Records.insert(YESTERDAY, "YOGA", 50);
        Records.insert(TODAY, "WALKING", 120);
        Records.insert(TODAY, "RUNNING", 310);
        start();

        assertEquals(2, cards());
        // One card a day: today's 120 + 310 = 430 and yesterday's 50.
        assertTrue(cardCalories().contains("430  kcal"));
        assertTrue(cardCalories().contains("50  kcal"));
        assertEquals(View.GONE, root.findViewById(R.id.btnAdd).getVisibility());
    }

    @Test
    public void pullToRefreshReloadsFromTheStartAfterItsDelay() throws Exception {
        Records.insert(TODAY, "WALKING", 120);
        start();
        Records.insert(TODAY, "RUNNING", 310);
        CircleRefreshLayout refresh = (CircleRefreshLayout) root.findViewById(R.id.refresh_layout);

        long time = SystemClock.uptimeMillis();
        float[] ys = {100, 120, 300, 500};
        // A down at y 100, moves to 120, 300 and 500, then an up that reuses 500, each 20 ms
        // apart, pull the layout far enough to start a refresh.
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, action, 100, ys[Math.min(i, ys.length - 1)], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Robolectric ends the indicator's animation without View.onAnimationEnd, at which the
        // layout calls its listener; call it as the renderer does.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(refresh.getChildAt(1));
        // Refreshing has started, but the old single card is still shown because the reload waits
        // out its delay.
        assertTrue(refresh.isRefreshing());
        assertEquals(1, cards());

        // Within three more seconds the reload reads both of today's rows and the indicator stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2, cards());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void bandNotificationsReloadTodayAndRebuildOnProjectChange() {
        Records.insert(TODAY, "WALKING", 120);
        start();
        Records.insert(TODAY, "RUNNING", 310);
        HashMap<String, Object> day = new HashMap<>();

        day.put("date", YESTERDAY);
        // A band event for a day other than today leaves the cards alone, while the same event for
        // today reloads them within 600 ms.
        Dispatcher.getInstance().deliver(new Notification("RES_PROJECT_PUBLIC", null, 1048625, day));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, cards());

        day.put("date", TODAY);
        Dispatcher.getInstance().deliver(new Notification("RES_PROJECT_PUBLIC", null, 1048625, day));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, cards());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("total_mode", true).commit();
        // A different event code with total_mode now on rebuilds the list as one card for today
        // and hides the add button.
        Dispatcher.getInstance().deliver(new Notification("RES_PROJECT_PUBLIC", null, 1048599, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cards());
        assertEquals(View.GONE, root.findViewById(R.id.btnAdd).getVisibility());
    }

    @Test
    public void addButtonOpensTargetSetting() {
        start();
        root.findViewById(R.id.btnAdd).performClick();
        assertEquals(TargetSetting.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
