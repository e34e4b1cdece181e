/*
 * Immutable day sum built from a GROUP BY date query; each one is shown as a card when total mode
 * is on.
 */
package com.brateno.heart.model;

/**
 * The sum of one day's sport records.
 */
public class TbV3SportTotalModel {

    private final String date;
    private final double calories;

    public TbV3SportTotalModel(String date, double calories) {
        this.date = date;
        this.calories = calories;
    }

    public String getDate() {
        return date;
    }

    public double getCalories() {
        return calories;
    }
}
