/*
 * Tab page whose only setup is an action bar titled "汽车周边" with the left image hidden. The
 * inflated view is kept and returned again on later onCreateView calls. Injection and init rerun
 * each time on that same view. onPageUpdate ignores every notification.
 */
package com.evvovia.trafficjam.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvovia.trafficjam.BaseFragment;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.view.ActionBarView;

public class MainFourFragment extends BaseFragment
{

    private View view = null;
    @ViewInject(R.id.action_bar_view)
    private ActionBarView actionBarView = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (view == null)
        {
            // Inflated with no parent, so the root's layout parameters from XML are not applied
            // here.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.main_four_fragment, null);
        }
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    @Override
    public void onPageUpdate(String type)
    {

    }

    private void init()
    {
        actionBarView.hide(R.id.action_bar_left_image);
        actionBarView.setTitle("汽车周边");
    }
}
