/*
 * A SwipeRefreshLayout that can start a refresh from code, showing the spinner and calling the
 * registered listener just as a user swipe would.
 */
package com.evvovia.trafficjam.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class RefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener listener = null;

    public RefreshLayout(Context context) {
        super(context);
        init(null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

    }

    public void refresh() {
        // Posting defers the work to the view's message queue, after any pending layout.
        // setRefreshing(true) on its own does not call the listener, so the listener is called
        // here directly.
        post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        // The listener is kept locally because refresh() has to call it itself.
        this.listener = listener;
        super.setOnRefreshListener(listener);
    }

}
