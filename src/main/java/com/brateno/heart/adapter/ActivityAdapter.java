/*
 * Turns the sport lists of the activity data into pager cards. setData copies both lists and reads
 * the total-mode preference once. That flag then decides which list getCount and instantiateItem
 * use, so the count and the cards always come from the same list. Every data change rebuilds all
 * cards.
 */
package com.brateno.heart.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateno.heart.R;
import com.brateno.heart.model.TbV3SportModel;
import com.brateno.heart.model.TbV3SportTotalModel;
import com.brateno.heart.util.AppUtils;

import java.util.ArrayList;

/**
 * One activity card per row of the list of the current mode: a record, or in total mode a day.
 */
public class ActivityAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Snapshot of AppUtils.isTotalMode() taken in setData. It is false until setData runs, and
     * both lists start empty, so a fresh adapter counts zero cards.
     */
    private boolean totalMode;
    private ArrayList<TbV3SportModel> sportList = new ArrayList<>();
    private ArrayList<TbV3SportTotalModel> sportTotalList = new ArrayList<>();

    public ActivityAdapter(Context context) {
        this.context = context;
    }

    /**
     * The lists are copied, so later changes to the caller's lists show only after another
     * setData; a null list throws in the ArrayList copy constructor.
     */
    public void setData(ArrayList<TbV3SportModel> sportList, ArrayList<TbV3SportTotalModel> sportTotalList) {
        this.totalMode = AppUtils.isTotalMode();
        this.sportList = new ArrayList<>(sportList);
        this.sportTotalList = new ArrayList<>(sportTotalList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return totalMode ? sportTotalList.size() : sportList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, then added to the container below, as PagerAdapter expects
        // of instantiateItem.
        View card = LayoutInflater.from(context).inflate(R.layout.item_activity_card, container, false);
        // The pager's container is turned 180 degrees, so the card turns back to stay upright.
        card.setRotation(180f);
        ImageView icon = card.findViewById(R.id.card_icon);
        TextView date = card.findViewById(R.id.card_date);
        TextView calories = card.findViewById(R.id.card_calories);
        if (totalMode) {
            TbV3SportTotalModel day = sportTotalList.get(position);
            icon.setImageResource(R.drawable.ic_launcher);
            date.setText(day.getDate());
            // The int cast truncates, so 123.9 calories shows as "123 " inside the calerie string.
            // The day card uses the launcher icon, as no single sport applies to it.
            calories.setText(context.getString(R.string.calerie, (int) day.getCalories() + " "));
        } else {
            TbV3SportModel sport = sportList.get(position);
            icon.setImageResource(sport.getSportType().getSportRes());
            date.setText(sport.getDate());
            calories.setText(context.getString(R.string.calerie, (int) sport.getCalories() + " "));
        }
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the card view that instantiateItem returned as this page's key object.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The card view itself is the key, so a page matches only its own view.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Cards are built again on every setData.
        return POSITION_NONE;
    }
}
