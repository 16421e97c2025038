/*
 * Home tab whose layout is inflated once and reused when the view is recreated. Its one button
 * asks MainActivity to switch to the appointment tab.
 */
package com.talverio.frontiersurgery.module.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talverio.frontiersurgery.MainActivity;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.base.BaseFragment;

/**
 * 首页：去预约页的入口
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView keeps its click listener. If the view still has a parent it is detached
        // first, because returning a view that already has a parent makes adding it throw
        // IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            rootView.findViewById(R.id.home_appoint_button).setOnClickListener(this);
        } else if (rootView.getParent() != null) {
            // support-v4 r7 keeps the view in the NoSaveStateFrameLayout it wrapped it in
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        ((MainActivity) getActivity()).selectAppointTab();
    }
}
