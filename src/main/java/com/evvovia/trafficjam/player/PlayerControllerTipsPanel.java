/*
 * Overlay on the video that shows a message with either a spinner (loading) or a replay button
 * (finished or failed), and holds the portrait fullscreen box whose clicks the controller handles.
 * Both setters make the panel visible and choose which of spinner and replay button appears.
 * setTipsAndProgress also drops the replay listener, so an old replay action cannot fire while
 * loading. Visibility changes fade in or out.
 */
package com.evvovia.trafficjam.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovia.trafficjam.R;

/**
 * 面板-提示类控制面板
 */
public class PlayerControllerTipsPanel extends RelativeLayout {
    private TextView mTipsTxt;
    private View mProgress;
    private View mReplayBtn;
    private CheckBox player_chk_fullscreen_p=null;     //竖屏全屏按钮

    private Animation inAnim;
    private Animation outAnim;

    public PlayerControllerTipsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        inAnim = AnimationUtils.loadAnimation(getContext(),R.anim.player_fade_in);
        outAnim = AnimationUtils.loadAnimation(getContext(),R.anim.player_fade_out);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.player_view_tips_panel, this);
        mTipsTxt = (TextView) this.findViewById(R.id.player_tips_txt);
        mProgress = this.findViewById(R.id.player_tips_progress);
        mReplayBtn = this.findViewById(R.id.player_tips_replay);

        player_chk_fullscreen_p=(CheckBox)this.findViewById(R.id.player_chk_fullscreen_p);
    }

    /**
     * The controller calls this on each configuration change, so the box stays checked in
     * landscape.
     */
    public void setFullScreenP(boolean p){
        player_chk_fullscreen_p.setChecked(p);
    }

    public void setFullScreenPListener(OnClickListener listener){
        player_chk_fullscreen_p.setOnClickListener(listener);
    }

    public void setTipsAndProgress(String tips) {
        this.setVisibility(View.VISIBLE);
        mTipsTxt.setText(tips);
        mTipsTxt.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mReplayBtn.setVisibility(View.GONE);
        mReplayBtn.setOnClickListener(null);
    }

    public void setTipsAndReplay(String tips, OnClickListener listener) {
        this.setVisibility(View.VISIBLE);
        mTipsTxt.setText(tips);
        mProgress.setVisibility(View.GONE);
        mTipsTxt.setVisibility(View.VISIBLE);
        mReplayBtn.setVisibility(View.VISIBLE);
        mReplayBtn.setOnClickListener(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        // The fade runs only on a real change, so calling this again with the same value, such as
        // a second setTipsAndProgress while already visible, does not restart the animation.
        final int last_state = this.getVisibility();
        if(visibility == RelativeLayout.VISIBLE){
            super.setVisibility(visibility);
            if(last_state!=visibility) {
                super.startAnimation(inAnim);
            }
        }else{
            super.setVisibility(visibility);
            if(last_state!=visibility) {
                super.startAnimation(outAnim);
            }
        }
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed, so taps on the overlay do not reach the controller underneath
		// and toggle its bars.
		return true;
	}
}
