/*
 * Fragment base whose subclasses must react to a page update named by a tag.
 */
package com.evvovia.trafficjam;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract void onPageUpdate(String tag);
}
