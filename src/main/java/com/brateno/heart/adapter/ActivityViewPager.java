/*
 * A ViewPager with the two usual constructors, one for code and one for layout inflation, and no
 * behaviour of its own.
 */
package com.brateno.heart.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of activity cards.
 */
public class ActivityViewPager extends ViewPager {

    public ActivityViewPager(Context context) {
        super(context);
    }

    public ActivityViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
