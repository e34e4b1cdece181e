/*
 * Maps each sport to its icon resource. ActivityDataNotifier turns stored sport_type text back
 * into a constant with valueOf, so renaming a constant stops old rows from loading.
 */
package com.brateno.heart.util;

import com.brateno.heart.R;

/**
 * The sports that the band records, each with its icon.
 */
public enum SportNewType {
    WALKING(R.drawable.ic_sport_walking),
    RUNNING(R.drawable.ic_sport_running),
    CYCLING(R.drawable.ic_sport_cycling),
    SWIMMING(R.drawable.ic_sport_swimming),
    BADMINTON(R.drawable.ic_sport_badminton),
    YOGA(R.drawable.ic_sport_yoga);

    private final int sportRes;

    SportNewType(int sportRes) {
        this.sportRes = sportRes;
    }

    public int getSportRes() {
        return sportRes;
    }
}
