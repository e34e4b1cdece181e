/*
 * Pairs a sport type with a highlight flag. ActivityDataNotifier builds today's list in falling
 * calorie order and sets the flag only on the first item.
 */
package com.brateno.heart.model;

import com.brateno.heart.util.SportNewType;

/**
 * A sport type done today; the one with most calories is highlighted.
 */
public class SportItem {

    private final SportNewType sportType;
    private final boolean highlighted;

    public SportItem(SportNewType sportType, boolean highlighted) {
        this.sportType = sportType;
        this.highlighted = highlighted;
    }

    public SportNewType getSportType() {
        return sportType;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
