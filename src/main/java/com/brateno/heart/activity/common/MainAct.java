/*
 * Builds the main screen from two fragments stacked in one container. Tabs switch by hiding one
 * fragment and showing the other, so neither is destroyed and each keeps its state while hidden.
 * After a recreation both fragments are found again by tag, so the activity never adds a second
 * copy.
 */
package com.brateno.heart.activity.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.brateno.heart.R;
import com.brateno.heart.fragment.main.ActivityFragment;
import com.brateno.heart.fragment.main.SettingFragment;

/**
 * The main screen: the activity and settings tabs, switched by two buttons.
 */
public class MainAct extends FragmentActivity implements View.OnClickListener {

    private Fragment activityFragment;
    private Fragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager manager = getSupportFragmentManager();
        // After a configuration change the fragment manager has already restored both fragments
        // under these tags, so they are looked up before anything is created.
        activityFragment = manager.findFragmentByTag("activity");
        settingFragment = manager.findFragmentByTag("setting");
        // Only the activity tag is tested. Both fragments are added in one transaction, so either
        // both exist or neither does.
        if (activityFragment == null) {
            activityFragment = new ActivityFragment();
            settingFragment = new SettingFragment();
            // Both are added and the settings one is hidden in the same commit, so the activity
            // tab is what shows on first start.
            manager.beginTransaction()
                    .add(R.id.main_container, activityFragment, "activity")
                    .add(R.id.main_container, settingFragment, "setting")
                    .hide(settingFragment)
                    .commit();
        }
        findViewById(R.id.tabActivity).setOnClickListener(this);
        findViewById(R.id.tabSetting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the settings tab shows the activity tab.
        boolean showSetting = v.getId() == R.id.tabSetting;
        getSupportFragmentManager().beginTransaction()
                .show(showSetting ? settingFragment : activityFragment)
                .hide(showSetting ? activityFragment : settingFragment)
                .commit();
    }
}
