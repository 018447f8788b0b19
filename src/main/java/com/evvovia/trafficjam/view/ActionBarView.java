/*
 * A custom action bar that inflates a shared layout into itself and lets screens show, hide,
 * relabel and rewire its parts by view id. Tapping the left image closes the hosting Activity
 * unless that Activity is MainActivity, and tapping the right element opens the share screen.
 * Callers can replace either behavior through setOnClickListener(int, listener).
 */
package com.evvovia.trafficjam.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.ui.MainActivity;
import com.evvovia.trafficjam.ui.ShareActivity;

public class ActionBarView extends FrameLayout implements View.OnClickListener {
    /**
     * inflate is called with this as the root and attached to it, so the returned view is this
     * layout itself and id lookups search the inflated children.
     */
    private View view;

    public ActionBarView(Context context) {
        super(context);
        init(null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    public void show(int id) {
        view.findViewById(id).setVisibility(View.VISIBLE);
    }

    public void hide(int id) {
        // GONE also takes the element out of layout, so neighbouring elements can take its space.
        view.findViewById(id).setVisibility(View.GONE);
    }

    /**
     * Replaces the handler set in init for that id, so passing the left image or right id
     * overrides the built-in finish and share actions.
     */
    public void setOnClickListener(int id, View.OnClickListener listener) {
        view.findViewById(id).setOnClickListener(listener);
    }

    public void setLeftImage(int drawableId) {
        ((ImageView) view.findViewById(R.id.action_bar_left_image)).setImageResource(drawableId);
    }


    public void setLeftText(String text) {
        ((TextView) view.findViewById(R.id.action_bar_left_text)).setText(text);
    }

    public void setTitle(String text) {
        ((TextView) view.findViewById(R.id.action_bar_title)).setText(text);
    }

    private void init(AttributeSet attrs) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.common_action_bar, this);
        view.findViewById(R.id.action_bar_left_image).setOnClickListener(this);

        view.findViewById(R.id.action_bar_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_left_image:
                // The finish applies only when the bar was created with an Activity context; with
                // any other context the tap does nothing.
                if (getContext() instanceof Activity) {
                    if ((getContext() instanceof MainActivity)) return;
                    ((Activity) getContext()).finish();
                }
                break;
            case R.id.action_bar_right:
                ShareActivity.forward(getContext());
                break;
            default:
                break;
        }
    }

}
