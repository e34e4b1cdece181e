/*
 * Wraps the listener of SwipeRefreshLayout, so one pull calls onRefreshStart and then onRefresh on
 * the given listener. The spinner keeps turning until finishRefresh is called.
 */
package com.brateno.heart.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull to refresh.
 */
public class CircleRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefreshStart();

        void onRefresh();
    }

    public CircleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener, since the base class keeps only one.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefreshStart();
                listener.onRefresh();
            }
        });
    }

    public void finishRefresh() {
        setRefreshing(false);
    }
}
