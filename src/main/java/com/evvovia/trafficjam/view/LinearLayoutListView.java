/*
 * Renders a BaseAdapter's rows as plain children of a LinearLayout and reuses existing children as
 * convert views. bindLinearLayout makes the children match the adapter count and wires item clicks
 * to the ClickListener. refreshLinearLayout only rebinds rows that are already present. setAdapter
 * must be called before either of them.
 */
package com.evvovia.trafficjam.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutListView extends LinearLayout {
    private BaseAdapter adapter = null;
    private Handler handler = new Handler();
    private ClickListener clickListener = null;

    public LinearLayoutListView(Context context) {
        super(context);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void bindLinearLayout() {
        int count = adapter.getCount();

        final View[] views = new View[count];

        // The existing child at each index is passed as the convert view, and the view the adapter
        // returns is the one that gets the click listener.
        for (int i = 0; i < count; i++) {
            View v;
            if (getChildAt(i) != null) {
                v = adapter.getView(i, getChildAt(i), this);
            } else {
                v = adapter.getView(i, null, this);
            }
            // The position is captured per row at bind time, so a click reports the index from the
            // most recent bind.
            final int finalI = i;
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(LinearLayoutListView.this, v, finalI);
                    }
                }
            });
            views[i] = v;
        }

        // Extra children are trimmed from the end; for example, five children with a count of
        // three removes index 3 twice, leaving indices 0 to 2.
        if (getChildCount() > count) {
            int removeCount = getChildCount() - count;
            for (int i = 0; i < removeCount; i++) {
                removeViewAt(count);
            }
        }

        // Only indices that have no child yet receive the newly built view, and existing children
        // stay where they are.
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) == null) {
                addView(views[i], i);
            }
        }
    }

    public void refreshLinearLayout() {
        int count = adapter.getCount();
        // Rebinds row data into the existing children without adding or removing any, which fits
        // changed contents with an unchanged count.
        for (int i = 0; i < count; i++) {
            adapter.getView(i, getChildAt(i), this);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void itemClick(LinearLayoutListView parent, View view, int position);
    }
}
