/*
 * Scales each page by its distance from the centre: the page at position 0 draws full size, at 0.5
 * it draws at 0.9, and from 1 onwards it stays at 0.8.
 */
package com.brateno.heart.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Draws pages away from the centre smaller.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
