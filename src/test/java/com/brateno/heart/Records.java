/*
 * Writes one row into the tb_v3_sport table through the database handle that ActivityDataNotifier
 * opens, so tests seed exactly the table the notifier later queries.
 */
package com.brateno.heart;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.brateno.heart.api.ActivityDataNotifier;

import org.robolectric.RuntimeEnvironment;

/**
 * Puts sport records in the app's database, as the band's sync would.
 */
public class Records {

    public static void insert(String date, String sportType, double calories) {
        SQLiteDatabase db = ActivityDataNotifier.openDatabase(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("sport_type", sportType);
        values.put("calories", calories);
        db.insert("tb_v3_sport", null, values);
        // Each call opens and closes its own handle, leaving nothing open between inserts.
        db.close();
    }
}
