/*
 * Drives a player screen on top of AbsPlayerController. Playback completion releases the player,
 * and playLive switches the shared params to live and replays. A resolved URI goes to the player,
 * or becomes an error when it is missing. Touch moves are split into horizontal seek steps and
 * vertical gestures. The forward and rewind buttons are always off, and swipe seeking is off
 * whenever video_type is 1.
 */
package com.evvovia.trafficjam.ui;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.OnReleaseListener;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.player.AbsPlayerController;
import com.evvovia.trafficjam.player.VideoParams;

public class LiveController extends AbsPlayerController {

    /**
     * Minimum raw pixel distance from lastPoint before a move counts as horizontal (X) or vertical
     * (Y); the smaller Y value means a vertical gesture is recognised with less travel than a
     * horizontal one.
     */
    private static final int THRESHOLD_X = 50;
    private static final int THRESHOLD_Y = 30;

    /**
     * Reference point for move deltas: set on ACTION_DOWN and moved to the current position after
     * each horizontal seek step, so vertical moves keep measuring from the press point.
     */
    private PointF lastPoint = new PointF();
    /**
     * True once a synthetic ACTION_CANCEL has been built in the current gesture; DOWN, UP and
     * CANCEL reset it, so at most one is built per gesture.
     */
    private boolean isCancelSent = false;
    private int volce = 0;

    /**
     * True while a horizontal swipe is seeking, from the first step's onStartTrackingTouch until
     * onStopTrackingTouch on release.
     */
    private boolean isTrackingTouch;

    public LiveController(Context context, IMediaPlayer player, VideoParams params) {
        super(context, player, params);
    }

    @Override
    protected View getCustomViewsInNavi() {
        return new View(getContext());
    }

    @Override
    public void onCompletion(Object trigger) {
        super.onCompletion(trigger);
        // Releases the player as soon as playback ends, tagged "player_complete"; the listener
        // ignores the outcome.
        release(new OnReleaseListener() {
            @Override
            public void onReleaseComplete(boolean complete, Object reason) {
            }
        }, "player_complete");
    }

    public void playLive(Uri uri) {
        // video_type 1 is the value onTouchEvent checks to block horizontal seeking; the played
        // time is cleared before replaying.
        mParams.video_type = 1;
        mParams.current_played_time = 0L;
        doPlayByCurrentParams(uri, "from playback to live");
    }

    @Override
    public boolean onError(Object trigger, int what, int extra) {
        return super.onError(trigger, what, extra);
    }

    @Override
    protected String getPlayerTitle() {
        return mParams.video_name;
    }

    @Override
    protected String getUpcomingTips() {
        return String.format(getContext().getString(R.string.player_coming_soon), getPlayerTitle());
    }

    @Override
    protected boolean isForwardBtnEnable() {
        return false;
    }

    @Override
    protected boolean isRewindBtnEnable() {
        return false;
    }

    @Override
    protected void onVideoUriComplete(final Uri uri, int error_no, Object trigger) {
        // error_no is not consulted: a non-null URI always goes to the player, and a null one is
        // reported through onError with the fixed code 1057 for both what and extra.
        if (uri != null) {
            setVideoURI(uri);
        } else {
            onError(null, 1057, 1057);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastPoint.set(event.getX(), event.getY());
                isTrackingTouch = false;
                isCancelSent = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isTrackingTouch) {
                    mTouchSeekTipsChk.setVisibility(View.GONE);
                    onStopTrackingTouch(mSeekerBar);
                }
                isCancelSent = false;
                isTrackingTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int xDiff = (int) (event.getX() - lastPoint.x);
                int yDiff = (int) (event.getY() - lastPoint.y);
                int absXDiff = Math.abs(xDiff);
                int absYDiff = Math.abs(yDiff);
                // 如果是直播 禁止左右滑动
                if (mParams.video_type != 1 && absYDiff < absXDiff && absXDiff > THRESHOLD_X) {
                    if (!isTrackingTouch) {
                        onStartTrackingTouch(mSeekerBar);
                    }
                    isTrackingTouch = true;
                    mTouchSeekTipsChk.setVisibility(View.VISIBLE);

                    mTouchSeekTipsChk.setChecked(xDiff > 0);
                    // xDiff / absXDiff is exactly +1 or -1 here because absXDiff is above 50, so
                    // each qualifying move shifts the bar by 1000 whatever its length: progress
                    // 5000 with xDiff -80 gives 5000 + (-1) * 1000 = 4000.
                    int currentProgress = mSeekerBar.getProgress() + (xDiff / absXDiff) * 1000;

                    // The range check only gates the tip text; the bar and onProgressChanged still
                    // receive an out-of-range value such as -1000.
                    if (currentProgress >= 0 && currentProgress <= getDuration()) {
                        mTouchSeekTipsChk.setText(generateTime(currentProgress) + "/" + generateTime(getDuration()));
                    }

                    mSeekerBar.setProgress(currentProgress);
                    onProgressChanged(mSeekerBar, currentProgress, true);
                    // Moving the reference point means each further step needs another 51 or more
                    // pixels of horizontal travel.
                    lastPoint.set(event.getX(), event.getY());

                    // A synthetic ACTION_CANCEL goes to the superclass while isCancelSent is
                    // false, so it drops its own handling of the gesture.
                    if (!isCancelSent) {
                        long currentTime = SystemClock.uptimeMillis();
                        event = MotionEvent.obtain(currentTime, currentTime,
                                MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), 0);
                        super.onTouchEvent(event);
                        isCancelSent = true;
                    }
                } else if (absYDiff > absXDiff && absYDiff > THRESHOLD_Y && !isCancelSent) {
                    long currentTime = SystemClock.uptimeMillis();
                    event = MotionEvent.obtain(currentTime, currentTime,
                            MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), 0);
                    super.onTouchEvent(event);
                    isCancelSent = true;
                }
                break;
        }
        // When a cancel was built above, event now refers to it, so the superclass receives that
        // cancel again here instead of the original move.
        return super.onTouchEvent(event);
    }
}
