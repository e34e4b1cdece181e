/*
 * Immutable row of tb_v3_sport as ActivityDataNotifier reads it; outside total mode each one
 * becomes one card in ActivityAdapter.
 */
package com.brateno.heart.model;

import com.brateno.heart.util.SportNewType;

/**
 * One sport record of the band.
 */
public class TbV3SportModel {

    /**
     * The date text is shown as stored. Today's totals count this row only if the date is in
     * yyyyMMdd form.
     */
    private final String date;
    private final SportNewType sportType;
    private final double calories;

    public TbV3SportModel(String date, SportNewType sportType, double calories) {
        this.date = date;
        this.sportType = sportType;
        this.calories = calories;
    }

    public String getDate() {
        return date;
    }

    public SportNewType getSportType() {
        return sportType;
    }

    public double getCalories() {
        return calories;
    }
}
