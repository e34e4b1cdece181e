/*
 * Calls ActivityDataNotifier directly with a CMD_GET_ACTIVITY_DATA notification and reads the
 * RES_GET_ACTIVITY_DATA map it hands to addComplexResult, over rows seeded through Records. The
 * tests pin the paging contract: ten rows a page, newest first, bounded by firstLoadId. They also
 * cover the per-day totals when the total_mode preference is on, and today's calorie sum with its
 * short list of sports.
 */
package com.brateno.heart.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.brateno.heart.Records;
import com.brateno.heart.model.SportItem;
import com.brateno.heart.model.TbV3SportModel;
import com.brateno.heart.model.TbV3SportTotalModel;
import com.brateno.heart.util.DateUtils;
import com.brateno.heart.util.SportNewType;

import java.util.HashMap;
import java.util.List;

import org.aiven.framework.model.controlMode.imp.Notification;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityDataNotifierTest {

    private static final String TODAY = DateUtils.format(System.currentTimeMillis(), "yyyyMMdd");

    private static void insert(String date, SportNewType type, double calories) {
        Records.insert(date, type.name(), calories);
    }

    /**
     * Overrides addComplexResult to capture the reply in a one-slot array, because the anonymous
     * class can only write through an effectively final local. If no reply is made, answer[0]
     * stays null and the assert after the call throws.
     */
    private static HashMap<?, ?> ask(int offset, int firstLoadId) {
        final Notification[] answer = new Notification[1];
        HashMap<String, Object> request = new HashMap<>();
        request.put("offset", offset);
        request.put("firstLoadId", firstLoadId);
        new ActivityDataNotifier() {
            @Override
            public void addComplexResult(Notification result) {
                answer[0] = result;
            }
        }.handleNotification(new Notification("CMD_GET_ACTIVITY_DATA", "fragment", request));
        assertEquals("RES_GET_ACTIVITY_DATA", answer[0].getName());
        assertEquals("fragment", answer[0].getMediatorName());
        return (HashMap<?, ?>) answer[0].getObj();
    }

    @Test
    public void pagesAreTenNewestFirstAndNeverNewerThanFirstLoadId() {
        for (int i = 1; i <= 12; i++) {
            insert("20260101", SportNewType.WALKING, i);
        }
        // Twelve rows with calories 1 to 12 go in. The first page is the ten newest, 12 down to 3,
        // and firstLoadId comes back as 12 while data_value echoes the offset.
        HashMap<?, ?> first = ask(0, 0);
        List<?> page = (List<?>) first.get("dataList");
        assertEquals(0, first.get("data_value"));
        assertEquals(12, first.get("firstLoadId"));
        assertEquals(10, page.size());
        assertEquals(12.0, ((TbV3SportModel) page.get(0)).getCalories(), 0);
        assertEquals(3.0, ((TbV3SportModel) page.get(9)).getCalories(), 0);

        // A row added after the first page is the newest of all. Yet asking for offset 10 below
        // firstLoadId 12 returns only the two oldest rows, 2 and 1, and leaves the 99 out.
        insert("20260101", SportNewType.RUNNING, 99);
        HashMap<?, ?> second = ask(10, 12);
        page = (List<?>) second.get("dataList");
        assertEquals(10, second.get("data_value"));
        assertEquals(12, second.get("firstLoadId"));
        assertEquals(2, page.size());
        assertEquals(1.0, ((TbV3SportModel) page.get(1)).getCalories(), 0);
    }

    @Test
    public void totalModeSumsEachDayNewestDayFirst() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("total_mode", true).commit();
        insert("20260101", SportNewType.WALKING, 10);
        insert("20260102", SportNewType.WALKING, 20);
        // Two walking rows and a yoga row over two fixed days become two totals. The later day
        // comes first, and the earlier one sums 10 + 5 = 15.
        insert("20260101", SportNewType.YOGA, 5);
        List<?> days = (List<?>) ask(0, 0).get("dataList");
        assertEquals(2, days.size());
        assertEquals("20260102", ((TbV3SportTotalModel) days.get(0)).getDate());
        assertEquals(15.0, ((TbV3SportTotalModel) days.get(1)).getCalories(), 0);
    }

    @Test
    public void todaysCaloriesAndAtMostFiveSportsWithTheLargestHighlighted() {
        // This 1000 kcal run lies on a fixed day other than today; had it counted, RUNNING would
        // lead the list rather than YOGA.
        insert("20260101", SportNewType.RUNNING, 1000);
        double calories = 0;
        for (SportNewType type : SportNewType.values()) {
            // Each type gets 10 plus its ordinal today, so the type with the highest ordinal,
            // which the assert expects to be YOGA, has the most. The reply lists five types
            // largest first and highlights only the first.
            insert(TODAY, type, 10 + type.ordinal());
            calories += 10 + type.ordinal();
        }
        HashMap<?, ?> answer = ask(0, 0);
        assertEquals(calories, (Double) answer.get("sportCalories"), 0);
        List<?> sports = (List<?>) answer.get("sportNewTypeArrayList");
        assertEquals(5, sports.size());
        assertEquals(SportNewType.YOGA, ((SportItem) sports.get(0)).getSportType());
        assertTrue(((SportItem) sports.get(0)).isHighlighted());
        assertFalse(((SportItem) sports.get(1)).isHighlighted());
        assertEquals(SportNewType.RUNNING, ((SportItem) sports.get(4)).getSportType());
    }
}
