/*
 * Pages through activity records in a ViewPager, loading them in chunks through the app's
 * notification framework. resetAndLoad clears sportList, sportTotalList and the paging state and
 * sends CMD_GET_ACTIVITY_DATA with an offset. The reply arrives as RES_GET_ACTIVITY_DATA in
 * handNotification, and onActivityDataReceived appends it, updates calories, icons and the empty
 * view, and pushes both lists to the adapter. Selecting a page near the end requests the next
 * chunk. AppUtils.isTotalMode chooses whether sportTotalList or sportList drives the empty view
 * and page limit, and reloads also come from pull-to-refresh, resume and RES_PROJECT_PUBLIC.
 */
package com.brateno.heart.fragment.main;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brateno.heart.R;
import com.brateno.heart.activity.common.IWOWNBaseFragment;
import com.brateno.heart.activity.common.TargetSetting;
import com.brateno.heart.adapter.ActivityAdapter;
import com.brateno.heart.adapter.ActivityViewPager;
import com.brateno.heart.adapter.ScalePageTransformer;
import com.brateno.heart.api.ActivityDataNotifier;
import com.brateno.heart.model.SportItem;
import com.brateno.heart.model.TbV3SportModel;
import com.brateno.heart.model.TbV3SportTotalModel;
import com.brateno.heart.ui.CircleRefreshLayout;
import com.brateno.heart.util.AppUtils;
import com.brateno.heart.util.DateUtils;
import com.brateno.heart.util.SportNewType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aiven.framework.controller.util.interf.ELayout;
import org.aiven.framework.controller.util.interf.EWidget;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.fragment_activity)
public class ActivityFragment extends IWOWNBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, CircleRefreshLayout.OnRefreshListener {

    @EWidget(id = R.id.refresh_layout)
    private CircleRefreshLayout refreshLayout;

    @EWidget(id = R.id.viewpager)
    private ActivityViewPager viewPager;

    @EWidget(id = R.id.total_Calorie)
    private TextView totalCalorie;

    @EWidget(id = R.id.btnAdd)
    private Button addButton;

    @EWidget(id = R.id.page_container)
    private RelativeLayout pageContainer;

    @EWidget(id = R.id.layout_null_activity)
    private RelativeLayout emptyLayout;

    @EWidget(id = R.id.img1)
    private ImageView sportIcon1;

    @EWidget(id = R.id.img2)
    private ImageView sportIcon2;

    @EWidget(id = R.id.img3)
    private ImageView sportIcon3;

    @EWidget(id = R.id.img4)
    private ImageView sportIcon4;

    @EWidget(id = R.id.img5)
    private ImageView sportIcon5;

    // The loaded activity data
    private ArrayList<TbV3SportModel> sportList = null;
    /**
     * Replaced with new empty lists by initAdapter and resetAndLoad; their sizes are the offsets
     * that incoming chunks must match.
     */
    private ArrayList<TbV3SportTotalModel> sportTotalList = null;

    private ActivityAdapter adapter;
    /**
     * Reset to 0 and sent with the first request; later chunks are requested at sportList.size()
     * instead.
     */
    private int offset = 0;
    /**
     * Last page chosen in the pager; refreshPages re-seats the pager only when this is 0.
     */
    private int selectedPage = 0;
    /**
     * Taken from a reply when it is positive and sent back with every later request until the next
     * reset sets it to 0.
     */
    private int firstLoadId = 0;

    /**
     * Icon slots in the order that items fill them, set in initView.
     */
    private List<ImageView> sportIcons = new ArrayList<ImageView>();

    private final String dataListLock = "data_list_lock";  // lock guarding sportList and sportTotalList


    @Override
    public void initView(final View root, final Bundle savedInstanceState) {

        // Slot order: item 0 goes to img3, then img2, img4, img1 and img5.
        sportIcons.add(sportIcon3);
        sportIcons.add(sportIcon2);
        sportIcons.add(sportIcon4);
        sportIcons.add(sportIcon1);
        sportIcons.add(sportIcon5);

        updateAddButton();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnClickListener(this);

        // A one-millisecond animation to 180 degrees turns the container upside down almost at
        // once; the empty layout below gets the same turn.
        ObjectAnimator cardAnimator = ObjectAnimator.ofFloat(pageContainer, "rotation", 0f, 180f);
        cardAnimator.setDuration(1);
        cardAnimator.start();

        ObjectAnimator emptyAnimator = ObjectAnimator.ofFloat(emptyLayout, "rotation", 0f, 180f);
        emptyAnimator.setDuration(1);
        emptyAnimator.start();

        viewPager.setPageTransformer(true, new ScalePageTransformer());
        // Touches on the container are forwarded to the pager so that swipes anywhere in it change
        // pages; the pager's result is returned as the handled flag.
        pageContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });

        // Set change listener
        viewPager.setOnPageChangeListener(this);

        // resetAndLoad calls initAdapter again, so the pager gets a fresh adapter and empty lists
        // right before the first request.
        initAdapter();
        resetAndLoad();
    }

    /**
     * It reloads the data if the data updated is today
     */
    private void reloadIfToday(INotification notif) {
        // Only HashMap payloads are checked; the "date" value is compared as text with today in
        // yyyyMMdd form.
        if (notif.getObj() instanceof HashMap) {
            HashMap map = (HashMap) notif.getObj();
            String today = DateUtils.format(System.currentTimeMillis(), "yyyyMMdd");
            if (map.get("date").toString().equals(today)) {

                final Runnable r = new Runnable() {
                    public void run() {
                        if (ActivityFragment.this.isVisible()) {
                            resetAndLoad();
                        }
                    }
                };

                Handler handler = new Handler(Looper.getMainLooper());
                // Reloads from the start after 500 ms, and only if the fragment is still visible.
                // An answer for offset 0 is only kept while the lists are empty.
                handler.postDelayed(r, 500);
            }
        }
    }

    private void openTargetSetting() {
        Intent intent = new Intent(getActivity(), TargetSetting.class);
        startActivity(intent);
    }

    /**
     * Update the add button based on the setting for the project
     */
    private void updateAddButton() {
        // In total mode the button is hidden and gets no click listener; otherwise it opens
        // TargetSetting through onClick.
        if (AppUtils.isTotalMode()) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(this);
        }
    }

    /**
     * Receive data and add it to the pages
     *
     * @param notif The notification
     */
    private void onActivityDataReceived(INotification notif) {

        try {
            HashMap map = (HashMap) notif.getObj();
            // Unboxing a missing or non-Integer data_value throws here, which skips the whole map;
            // the finally block still ends the refresh animation.
            int data_value = (int) map.get("data_value");

            if (map.containsKey("sportCalories") && map.get("sportCalories") != null) {
                double calories = (double) map.get("sportCalories");
                // Calories are truncated to an int, so 245.8 shows as 245.
                totalCalorie.setText(getString(R.string.calerie, (int) calories + " "));
            }

            if (map.containsKey("sportNewTypeArrayList") && map.get("sportNewTypeArrayList") != null) {
                ArrayList<SportItem> sportNewTypeArrayList = (ArrayList<SportItem>) map.get("sportNewTypeArrayList");

                if (null != sportNewTypeArrayList && sportNewTypeArrayList.size() != 0) {

                    // All five slots are hidden first, so slots past the new item count do not
                    // keep icons from an earlier reply. This only runs for a non-empty list; a
                    // missing or empty list leaves the icons as they were.
                    for (int i = 0; i < sportIcons.size(); i++) {
                        sportIcons.get(i).setVisibility(View.INVISIBLE);
                    }

                    // Only the first five items get an icon; there are five slots.
                    for (int i = 0; i < sportNewTypeArrayList.size() && i < sportIcons.size(); i++) {
                        SportItem sportItem = sportNewTypeArrayList.get(i);
                        SportNewType sportNewType = sportItem.getSportType();

                        sportIcons.get(i).setVisibility(View.VISIBLE);
                        AppUtils.setImage(sportIcons.get(i), sportNewType.getSportRes());

                        if (sportItem.isHighlighted()) {
                            Log.d("beautiful", ": " + sportItem.getSportType());
                        }
                    }
                }
            }

            if (map.get("firstLoadId") != null) {
                int id = (int) map.get("firstLoadId");
                // Zero or negative ids are ignored, which keeps the previous firstLoadId.
                if (id > 0) {
                    firstLoadId = id;
                }
            }

            if (map.get("dataList") != null) {
                // Add more data to the lists
                ArrayList<TbV3SportModel> dataList = (ArrayList<TbV3SportModel>) map.get("dataList");
                ArrayList<TbV3SportTotalModel> dataTotalList = (ArrayList<TbV3SportTotalModel>) map.get("dataList");
                // A chunk is appended only if data_value equals the list's current size, so a
                // reply for another offset, or a repeat of one already appended, is dropped.
                // Example: with 10 items, a reply carrying 10 is added and the list grows to 20; a
                // second reply carrying 10 is then ignored.
                synchronized (dataListLock) {
                    if (data_value == sportList.size())
                        this.sportList.addAll(dataList);
                    if (data_value == sportTotalList.size())
                        this.sportTotalList.addAll(dataTotalList);
                }

                // The mode picks which list decides emptiness: sportList normally, sportTotalList
                // in total mode.
                if (sportList.size() == 0 && !AppUtils.isTotalMode()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyLayout.invalidate();
                } else if (sportTotalList.size() == 0 && AppUtils.isTotalMode()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyLayout.invalidate();
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    emptyLayout.invalidate();
                }

                // Pages are rebuilt only when the reply carried rows; an empty chunk leaves the
                // adapter as it was.
                if (dataList.size() > 0 || dataTotalList.size() > 0) {
                    refreshPages();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            refreshLayout.finishRefresh();
        }
    }

    private void refreshPages() {

        if (AppUtils.isTotalMode()){
            // Keeps every loaded page alive off screen; with 20 records the limit is 20 pages.
            viewPager.setOffscreenPageLimit(sportTotalList.size());
        }else {
            viewPager.setOffscreenPageLimit(sportList.size());
        }

        // This is just to force the data in the pages to refresh with new info
        synchronized (dataListLock) {
            adapter.setData(sportList, sportTotalList);
        }
        // Done only while the user is on page 0 and there is data, so a user who has moved to
        // another page is not sent back.
        if (selectedPage == 0 && (sportList.size() > 0 || sportTotalList.size() > 0)) {
            viewPager.setCurrentItem(1);
            viewPager.setCurrentItem(0);
            viewPager.invalidate();
        }
    }

    private void loadActivityData(int offset) {
        try {
            HashMap obj = new HashMap();
            obj.put("offset", offset);
            obj.put("firstLoadId", firstLoadId);
            // Exceptions while sending are printed and otherwise ignored, so a failed request
            // leaves the lists as they were.
            sendNotification(new Notification("CMD_GET_ACTIVITY_DATA", mediatorName, obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the lists and paging state, then requests from offset 0. Runs on resume, on refresh,
     * on a change of today's data and on a project change.
     */
    private void resetAndLoad() {
        // The new adapter drops the pages of the previous load until the reply for offset 0
        // arrives.
        initAdapter();
        sportList = new ArrayList<>();
        sportTotalList = new ArrayList<>();
        offset = 0;
        selectedPage = 0;
        firstLoadId = 0;
        loadActivityData(offset);
    }



    /**
     * Creates a new adapter bound to the pager plus empty lists; offset, selectedPage and
     * firstLoadId are left alone.
     */
    private void initAdapter() {
        adapter = new ActivityAdapter(getActivity());
        viewPager.setAdapter(adapter);
        sportList = new ArrayList<>();
        sportTotalList = new ArrayList<>();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;

        Log.d("8888", "onPageSelected: " + position);
        Log.d("8888", "mDataList size: " + sportList.size());


        // Check if the current position and the number of items left to the
        // view requires loading of more data
        if (sportList.size() >= 10 && position + 2 >= sportList.size()) {
            loadActivityData(sportList.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefresh() {
        // Waits 3000 ms, then reloads from offset 0 and ends the indicator at once;
        // onActivityDataReceived ends it again when the reply arrives.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetAndLoad();
                refreshLayout.finishRefresh();
            }
        }, 3000);
    }

    @Override
    public void handNotification(INotification note) {
        // Replies to this fragment's data request go to onActivityDataReceived; project-wide
        // notifications are split by their type code.
        if ("RES_GET_ACTIVITY_DATA".equals(note.getName())) {
            onActivityDataReceived(note);
        } else if ("RES_PROJECT_PUBLIC".equals(note.getName())) {
            switch (note.getType()) {
                case 1048625:
                    reloadIfToday(note);
                    break;
                // Rebuilds the adapter and reloads, then checks total mode again for the add
                // button; resetAndLoad then creates a further adapter.
                case 1048599:
                    adapter = new ActivityAdapter(getActivity());
                    viewPager.setAdapter(adapter);
                    resetAndLoad();
                    updateAddButton();
                    break;
            }
        }
    }

    @Override
    public String[] listNotificationInterests() {
        // Matches the two names tested in handNotification.
        return new String[]{"RES_GET_ACTIVITY_DATA", "RES_PROJECT_PUBLIC"};
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                openTargetSetting();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume discards the loaded pages and requests from offset 0 again.
        resetAndLoad();
    }

    @Override
    public void registNotifications() {
        // Pairs the request name that loadActivityData sends with ActivityDataNotifier;
        // removeNotifications drops it by the same name.
        registNotification("CMD_GET_ACTIVITY_DATA", new ActivityDataNotifier());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_GET_ACTIVITY_DATA");
    }
}
