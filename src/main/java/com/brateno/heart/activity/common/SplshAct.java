/*
 * Shows a two-page guide in a pager and goes to the main screen when the enter button is pressed.
 * It then finishes itself, so the back key on the main screen does not return to the guide.
 */
package com.brateno.heart.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brateno.heart.R;
import com.brateno.heart.fragment.guide.GuideOneFragment;
import com.brateno.heart.fragment.guide.GuideTwoFragment;

/**
 * The launcher: the two guide pages, and a button to the main screen.
 */
public class SplshAct extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewPager guidePager = findViewById(R.id.guide_pager);
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so
        // each guide fragment is made once and then reused.
        guidePager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives the first guide page and every other position gives the second;
                // getCount keeps positions to 0 and 1.
                return position == 0 ? GuideOneFragment.newInstance(null) : GuideTwoFragment.newInstance(null);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        findViewById(R.id.btnEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplshAct.this, MainAct.class));
                finish();
            }
        });
    }
}
