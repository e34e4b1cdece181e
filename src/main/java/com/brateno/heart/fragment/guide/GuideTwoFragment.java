/*
 * Shows the second guide page by inflating fragment_viewpage02 without attaching it; newInstance
 * returns it typed as a plain Fragment.
 */
package com.brateno.heart.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brateno.heart.R;

public class GuideTwoFragment extends Fragment {
    /**
     * Android recreates fragments through this public no-argument constructor.
     */
    public GuideTwoFragment() {
    }

    public static Fragment newInstance(String title) {
        return new GuideTwoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the page layout.
        return inflater.inflate(R.layout.fragment_viewpage02, container, false);
    }

}
