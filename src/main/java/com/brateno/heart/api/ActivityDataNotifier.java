/*
 * Handles one request for a page of sport data from the app's SQLite store. It opens the database
 * and fixes the newest id the paging may see. It then reads one page of records, or of daily sums
 * when total mode is on, followed by today's calorie total and today's top sport types. All of
 * these go back in one result map to the mediator that asked. The caller sends the returned
 * firstLoadId back with each later offset, so the pages stay steady.
 */
package com.brateno.heart.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brateno.heart.model.SportItem;
import com.brateno.heart.model.TbV3SportModel;
import com.brateno.heart.model.TbV3SportTotalModel;
import com.brateno.heart.util.AppUtils;
import com.brateno.heart.util.DateUtils;
import com.brateno.heart.util.SportNewType;
import com.brateno.heart.util.ZeronerMyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.aiven.framework.controller.SimpleCommand;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.INotification;

/**
 * Answers "CMD_GET_ACTIVITY_DATA" with a page of the band's sport records, newest first, as
 * "RES_GET_ACTIVITY_DATA".
 */
public class ActivityDataNotifier extends SimpleCommand {

    private static final String PAGE_SIZE = "10";

    /**
     * The app's database of sport records, as the band syncs them.
     */
    public static SQLiteDatabase openDatabase(Context context) {
        // Each call opens the file and creates the table only if it is absent, so this works on
        // first start; the caller must close the returned database.
        SQLiteDatabase db = context.openOrCreateDatabase("sport.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_v3_sport ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "date TEXT NOT NULL, "
                + "sport_type TEXT NOT NULL, "
                + "calories REAL NOT NULL)");
        return db;
    }

    @Override
    public void handleNotification(INotification notification) {
        HashMap<?, ?> request = (HashMap<?, ?>) notification.getObj();
        // The request map must hold Integer values under offset and firstLoadId; a missing key
        // fails when it is unboxed.
        int offset = (Integer) request.get("offset");
        int firstLoadId = (Integer) request.get("firstLoadId");
        String today = DateUtils.format(System.currentTimeMillis(), "yyyyMMdd");

        ArrayList<Object> dataList = new ArrayList<>();
        ArrayList<SportItem> sportItems = new ArrayList<>();
        double calories;
        SQLiteDatabase db = openDatabase(ZeronerMyApplication.getInstance());
        try {
            // Records newer than the first page's newest stay out, so they do not shift the pages.
            if (firstLoadId <= 0) {
                // Ids autoincrement, so MAX(id) is the newest row at the time the first page is
                // loaded.
                Cursor newest = db.rawQuery("SELECT MAX(id) FROM tb_v3_sport", null);
                newest.moveToFirst();
                firstLoadId = newest.getInt(0);
                newest.close();
            }
            // With offset 20 the page holds rows 21 to 30 counted from the newest, and every id
            // above firstLoadId is left out.
            String[] pageArgs = {String.valueOf(firstLoadId), PAGE_SIZE, String.valueOf(offset)};
            if (AppUtils.isTotalMode()) {
                // In total mode the offset and limit count days, not records. Sorting the date
                // text newest first works only for a format that sorts by its characters, such as
                // yyyyMMdd.
                Cursor cursor = db.rawQuery("SELECT date, SUM(calories) FROM tb_v3_sport WHERE id <= ? "
                        + "GROUP BY date ORDER BY date DESC LIMIT ? OFFSET ?", pageArgs);
                while (cursor.moveToNext()) {
                    dataList.add(new TbV3SportTotalModel(cursor.getString(0), cursor.getDouble(1)));
                }
                cursor.close();
            } else {
                Cursor cursor = db.rawQuery("SELECT date, sport_type, calories FROM tb_v3_sport "
                        + "WHERE id <= ? ORDER BY id DESC LIMIT ? OFFSET ?", pageArgs);
                while (cursor.moveToNext()) {
                    // A sport_type text that names no SportNewType constant makes valueOf throw
                    // IllegalArgumentException.
                    dataList.add(new TbV3SportModel(cursor.getString(0),
                            SportNewType.valueOf(cursor.getString(1)), cursor.getDouble(2)));
                }
                cursor.close();
            }

            // TOTAL gives 0.0 when today has no rows, where SUM would give NULL. Only rows whose
            // date text equals today's yyyyMMdd string are counted.
            Cursor total = db.rawQuery("SELECT TOTAL(calories) FROM tb_v3_sport WHERE date = ?",
                    new String[]{today});
            total.moveToFirst();
            calories = total.getDouble(0);
            total.close();

            Cursor types = db.rawQuery("SELECT sport_type, SUM(calories) AS c FROM tb_v3_sport "
                    + "WHERE date = ? GROUP BY sport_type ORDER BY c DESC LIMIT 5", new String[]{today});
            while (types.moveToNext()) {
                // Rows come in falling calorie order, so only the first item, added while the list
                // is empty, is highlighted.
                sportItems.add(new SportItem(SportNewType.valueOf(types.getString(0)), sportItems.isEmpty()));
            }
            types.close();
        } finally {
            // Closed in finally, so a failing query does not leave the database open.
            db.close();
        }

        HashMap<String, Object> map = new HashMap<>();
        // Echoes the requested offset so the receiver knows which page this result is.
        map.put("data_value", offset);
        map.put("dataList", dataList);
        map.put("firstLoadId", firstLoadId);
        map.put("sportCalories", calories);
        map.put("sportNewTypeArrayList", sportItems);
        addComplexResult(new Notification("RES_GET_ACTIVITY_DATA", notification.getMediatorName(), map));
    }
}
