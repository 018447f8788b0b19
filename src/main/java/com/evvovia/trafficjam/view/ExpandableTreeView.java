/*
 * An ExpandableListView preset to draw no selector highlight and no group indicator arrow, with
 * scrollbars overlaid outside the padding, plus a helper that opens every group.
 */
package com.evvovia.trafficjam.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class ExpandableTreeView extends ExpandableListView {

    public ExpandableTreeView(Context context) {
        super(context);
        init(null);
    }

    public ExpandableTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExpandableTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        // A BitmapDrawable with no bitmap draws nothing, so pressed or selected rows get no
        // highlight.
        setSelector(new BitmapDrawable());
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setGroupIndicator(null);
    }

    public void expandAll() {
        // Does nothing until an adapter is set; after that it expands groups 0 through
        // getGroupCount() - 1.
        if (getExpandableListAdapter() != null) {
            int count = getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < count; i++) {
                expandGroup(i);
            }
        }
    }

}
