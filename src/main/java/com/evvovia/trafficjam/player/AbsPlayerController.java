/*
 * Base overlay for a video player that inflates the top and bottom bars, seek bar, volume panel
 * and tips panel, and drives the IMediaPlayer passed to it. It registers itself as the player's
 * callback; each event is first forwarded to the optional OnControllerEventAdapter and then used
 * to update the UI. Playback begins with doPlayByCurrentParams, which shows loading tips and
 * passes the URI to the subclass through onVideoUriComplete; onPrepared then starts the player and
 * restores the position saved in the shared VideoParams. Every second, onProgressInSecond
 * refreshes the time labels, the seek bar and the loading indicator, and writes the position back
 * into those params. The bars hide themselves 5 seconds after being shown, through one posted
 * runnable.
 */
package com.evvovia.trafficjam.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.IMediaPlayerCallBack;
import com.dalnorix.library.player.core.OnReleaseListener;
import com.evvovia.trafficjam.R;

/**
 * 播放器 控制面板基类
 */
public abstract class AbsPlayerController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, IMediaPlayerCallBack {
    private IMediaPlayer mPlayer;

    protected VideoParams mParams;
    private long last_position = -1;

    private OnControllerEventAdapter mOnControllerEventAdapter;

    protected View mPanelTop, mPanelBottom;

    private View mProgress;   //播放loading  and 缓冲loading
    protected SeekBar mSeekerBar;
    private View mForwardBtn, mRewindBtn;
    private CheckBox mVoiceChk;

    protected CheckBox mFullScreenChk;
    private CheckBox mPlayStateChk;
    protected CheckBox mTouchSeekTipsChk;
    private TextView mTitleTxt, mTimeCurrentTxt, mTimeAllTxt, mBufferSpeed;

    protected VoiceControllerView mVoiceController;
    private PlayerControllerTipsPanel mTipsPanel;

    /**
     * The constructor ends with the bars hidden, and the player reports its events to this object
     * from then on.
     */
    protected AbsPlayerController(Context context, IMediaPlayer player, VideoParams params) {
        super(context);
        mPlayer = player;
        mParams = params;
        LayoutInflater.from(context).inflate(R.layout.player_view_controller_basic, this);
        mVoiceController = (VoiceControllerView) this.findViewById(R.id.player_voice_controller);
        mTipsPanel = (PlayerControllerTipsPanel) this.findViewById(R.id.player_controller_tips_panel);
        mPanelTop = this.findViewById(R.id.player_bar_top);
        mPanelBottom = this.findViewById(R.id.player_bar_bottom);
        mProgress = this.findViewById(R.id.player_progress);
        mSeekerBar = (SeekBar) this.findViewById(R.id.player_seekbar_progress);
        mForwardBtn = this.findViewById(R.id.player_btn_forward);
        mRewindBtn = this.findViewById(R.id.player_btn_rewind);
        mVoiceChk = (CheckBox) this.findViewById(R.id.player_chk_voice);
        mFullScreenChk = (CheckBox) this.findViewById(R.id.player_chk_fullscreen);
        mPlayStateChk = (CheckBox) this.findViewById(R.id.player_chk_state);
        mTouchSeekTipsChk = (CheckBox) this.findViewById(R.id.player_img_touch_seek);
        mTitleTxt = (TextView) this.findViewById(R.id.player_title_name);
        mTimeCurrentTxt = (TextView) this.findViewById(R.id.player_txt_current_time);
        mTimeAllTxt = (TextView) this.findViewById(R.id.player_txt_all_time);
        mBufferSpeed = (TextView) this.findViewById(R.id.player_buffer_speed);

        // getCustomViewsInNavi runs inside this constructor, before the subclass's own fields are
        // initialised, so an override must not rely on them; a null return adds nothing.
        ViewGroup container = (ViewGroup) findViewById(R.id.player_custom_container);
        View customView = getCustomViewsInNavi();
        if (customView != null) {
            container.addView(customView);
        }

        //事件注册
        mPlayer.setPlayerEventCallBack(this);
        // Taps on the controller's background come back here as view == this and toggle the bars
        // (see onClick).
        this.setOnClickListener(this);
        this.findViewById(R.id.player_btn_back).setOnClickListener(this);

        // The portrait fullscreen box in the tips panel shares onClick with the landscape box, so
        // both take the same orientation path.
        mTipsPanel.setFullScreenPListener(this);
        mSeekerBar.setOnSeekBarChangeListener(this);
        mPlayStateChk.setOnClickListener(this);
        mForwardBtn.setOnClickListener(this);
        mRewindBtn.setOnClickListener(this);
        mVoiceChk.setOnClickListener(this);
        mFullScreenChk.setOnClickListener(this);

        mVoiceController.setOnVoiceChangedListener(mOnVoiceChangedListener);     //音量 改变监听

        //隐藏导航
        showNaviBar(false, mPanelTop, mPanelBottom, mVoiceController);
    }

    protected abstract View getCustomViewsInNavi();

    protected abstract String getPlayerTitle();

    @Deprecated
    protected abstract boolean isForwardBtnEnable();

    @Deprecated
    protected abstract boolean isRewindBtnEnable();

    protected abstract String getUpcomingTips();

    //子类接口  当Uri 解析完成后执行的 回调
    protected abstract void onVideoUriComplete(Uri uri, int error, Object extra);

    /**
     * 根据屏幕方向同步全屏按钮状态
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both fullscreen boxes follow the real orientation, including rotations made by the
        // sensor, so their checked state always reflects the current layout.
        mFullScreenChk.setChecked(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        mTipsPanel.setFullScreenP(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * A null URI reaches the subclass as error -1 with an empty extra; a given URI reaches it as
     * error 0. The extra argument is not passed on.
     */
    public void doPlayByCurrentParams(Uri specialUri, Object extra) {
        mTipsPanel.setTipsAndProgress(getUpcomingTips());
        resetPlayerPanel();
        if (specialUri == null)
            onVideoUriComplete(null, -1, "");
        else
            onVideoUriComplete(specialUri, 0, "set from outside"); //直接设置Uri
    }

    /**
     * 同步当前最新的进度
     */
    private void syncPlayedPosition() {
        // Seeks only when the player is more than 5 s away from the saved time. For example, saved
        // 60000 with current 2000 seeks to 60000, while current 57000 (a 3000 gap) does not seek.
        // A video_type of 1 then always restarts at 0, which overrides the restore.
        if (Math.abs(getCurrentPosition() - mParams.current_played_time) > 5000) {
            this.seekTo(mParams.current_played_time);
        }
        if (mParams.video_type == 1)
            this.seekTo(0);
    }

    /********************************* IMediaPlayer(播放器操作) *********************************/
    final protected void setVideoURI(Uri specialUri) {
        mPlayer.setVideoURI(specialUri);
    }

    final public Uri getCurrentURI() {
        return mPlayer.getCurrentURI();
    }

    final public void release(OnReleaseListener listener, Object extra) {
        mPlayer.release(listener, extra);
    }

    public void start() {
        mPlayer.start();
        // After the call the play box is set from the player's real state instead of being
        // toggled, so it stays correct even if start or pause had no effect.
        mPlayStateChk.setChecked(this.isPlaying());
    }

    public void pause() {
        mPlayer.pause();
        mPlayStateChk.setChecked(this.isPlaying());
    }

    public void seekTo(long time) {
        mPlayer.seekTo(time);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public boolean isBuffering() {
        return mPlayer.isBuffering();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public int getBufferPercentage() {
        return mPlayer.getBufferPercentage();
    }

    public void reSize(int left, int top) {
        mPlayer.reSize(left, top);
    }

    public void setVideoLayout(int mode, float aspectRatio) {
        mPlayer.setVideoLayout(mode, aspectRatio);
    }

    public Bitmap getCurrentFrame() {
        return mPlayer.getCurrentFrame();
    }

    /********************************* IMediaPlayerCallBack(播放器回调) *********************************/
    @Override
    public void onPrepared(Object mp) {
        // Order matters here. The adapter is notified first, then the panel is reset and the tips
        // are hidden. last_position is cleared so the stall check does not compare against the
        // previous video, and the position is restored only after start.
        if (mOnControllerEventAdapter != null) {
            mOnControllerEventAdapter.onPrepared(mp);
        }
        resetPlayerPanel();
        mTipsPanel.setVisibility(View.GONE);
        //播放
        this.last_position = -1;
        this.start();
        syncPlayedPosition();
    }

    @Override
    public void onCompletion(Object mp) {
        if (mOnControllerEventAdapter != null) {
            mOnControllerEventAdapter.onCompletion(mp);
        }
    }

    @Override
    public boolean onInfo(Object mp, int what, int extra) {
        if (mOnControllerEventAdapter != null) {
            mOnControllerEventAdapter.onInfo(mp, what, extra);
        }
        // With Android's MediaPlayer only the rendering-start event is handled, and it restores
        // the position a second time. Other players report buffering through the codes below. The
        // method returns true whatever the adapter returns.
        if (mp instanceof MediaPlayer) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    syncPlayedPosition();  //当这里响应时，播放渲染开始，同步进度
                    break;
            }
        } else {
            switch (what) {
                case 513:   //开始缓冲
                    showLoadingProgress(true);
                    break;
                case 514:   //缓冲结束
                    showLoadingProgress(false);
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onError(final Object mp, final int error, int extras) {
        if (mOnControllerEventAdapter != null) {
            mOnControllerEventAdapter.onError(mp, error, extras);
        }
        // The error tips with a replay button appear only after the player has been released. The
        // empty string fills the placeholder in the error text.
        release(new OnReleaseListener() {
            @Override
            public void onReleaseComplete(boolean status, Object args) {
                AbsPlayerController.this.showPlayErrorTips(String.format(AbsPlayerController.this.getContext().getString(R.string.player_tips_error), ""));
            }
        }, "player_error");
        return true;
    }

    @Override
    public void onProgressInSecond() {
        if (mOnControllerEventAdapter != null) {
            mOnControllerEventAdapter.onProgressInSecond();
        }
        // BufferSpeedHelper is called on every tick because it measures bytes received since its
        // previous call.
        mBufferSpeed.setText(BufferSpeedHelper.getBufferSpeed(this.getContext()));
        updatePlayerProgress();
    }

    @Override
    public void onBufferingUpdate(Object mp, int percent) {
        if (mOnControllerEventAdapter != null) {
            mOnControllerEventAdapter.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onSeekComplete(Object mp) {
        if (mOnControllerEventAdapter != null) {
            mOnControllerEventAdapter.onSeekComplete(mp);
        }
    }

    @Override
    public void onTimedText(Object mp, TimedText text) {
        if (mOnControllerEventAdapter != null) {
            mOnControllerEventAdapter.onTimedText(mp, text);
        }
    }

    @Override
    public void onSurfaceCreated() {
        if (mOnControllerEventAdapter != null) {
            mOnControllerEventAdapter.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(int format, int width, int height) {
        if (mOnControllerEventAdapter != null) {
            mOnControllerEventAdapter.onSurfaceChanged(format, width, height);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        if (mOnControllerEventAdapter != null) {
            mOnControllerEventAdapter.onSurfaceDestroyed();
        }
    }

    /********************************* 提示面板 *********************************/
    protected final void showPlayCompleteTips() {     //显示播放完毕的文字
        // Replay restarts through doPlayByCurrentParams with the player's current URI.
        mTipsPanel.setTipsAndReplay(getContext().getString(R.string.player_replay), mOnClickToReplayListener);
    }

    public final void showPlayErrorTips(String message) {    //显示播放错误的文字
        mTipsPanel.setTipsAndReplay(message, mOnClickToReplayListener);
    }

    protected final void showLoadingTips() {     //显示加载资源的对话框，即：Loading状态
        mTipsPanel.setTipsAndProgress(getUpcomingTips());
    }

    protected void resetPlayerPanel() {    //重置控制面板
        // Without params there is no title or position to show, so the controller goes down the
        // error path instead.
        if (mParams == null) {
            onError(mPlayer, 1057, -1);
        } else {
            mTitleTxt.setText(this.getPlayerTitle());
            mPlayStateChk.setChecked(true);
            mSeekerBar.setProgress(0);
            // A max of 0 leaves the bar empty until the first progress tick sets the real
            // duration.
            mSeekerBar.setMax(0);
            mTimeAllTxt.setText(R.string.player_default_time);
            mTimeCurrentTxt.setText(R.string.player_default_time);

            mForwardBtn.setEnabled(this.isForwardBtnEnable());
            mRewindBtn.setEnabled(this.isRewindBtnEnable());

            // The top bar and the volume panel belong to fullscreen; in portrait only the bottom
            // bar is shown.
            if (mFullScreenChk.isChecked()) {
                showNaviBar(true, mPanelTop, mPanelBottom, mVoiceController);
            } else {
                showNaviBar(true, mPanelBottom);
            }

        }

    }

    private void updatePlayerProgress() {
        long position = getCurrentPosition();        //更新播放时间段
        long duration = getDuration();

        // The bar is disabled while the position or duration is 0, or when the position is past
        // the duration. In that case nothing is written back to the params.
        if (position > duration || position == 0 || duration == 0) {
            mSeekerBar.setEnabled(false);
        } else {
            mSeekerBar.setEnabled(true);
            mSeekerBar.setMax((int) duration);
            // While the user is dragging, the thumb is left alone so the tick does not pull it
            // back.
            if (!isTrackingTouch) {
                mSeekerBar.setProgress((int) position);
            }

            mTimeAllTxt.setText(generateTime(duration));
            mTimeCurrentTxt.setText(generateTime(position));

            // These values are the ones syncPlayedPosition restores from when playback is prepared
            // again.
            if (position > 0)
                mParams.current_played_time = position;
            if (duration > 0)
                mParams.video_time_length = duration;

        }

        // If the position moved less than 650 ms since the last tick, playback is treated as
        // stalled. For example, last 10000 and now 10400 shows loading, while now 11000 hides it.
        if (Math.abs(last_position - position) < 650) {     //Loading 可以考虑显示
            showLoadingProgress(true);
        } else {
            showLoadingProgress(false);
        }
        // Positions of 0 and exactly the duration are not stored, so they never become the
        // baseline for the stall check.
        if (position != 0 && position != duration)
            last_position = position;

    }

    public final void syncVoiceValue() {
        mVoiceController.syncVoiceValue();
    }

    /**
     * 音量 改变监听
     */
    protected VoiceControllerView.OnVoiceChangedListener mOnVoiceChangedListener = new VoiceControllerView.OnVoiceChangedListener() {
        // The AudioManager is looked up once, on the first volume change, and reused after that.
        private AudioManager audioManager = null;

        @Override
        public void onVoiceChanged(int current_voice_value) {
            if (audioManager == null) {
                audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            }
            // The music stream is set to the chosen value with the flag that suppresses sound and
            // vibration feedback.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current_voice_value, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            // Each change restarts the 5 s timer, so the bars stay visible while the user adjusts
            // the volume.
            AbsPlayerController.this.enableNaviBarDismissDelay(true);

        }
    };

    private OnClickListener mOnClickToReplayListener = new OnClickListener() {        //重播
        @Override
        public void onClick(View view) {
            doPlayByCurrentParams(AbsPlayerController.this.getCurrentURI(), "replay");
        }

    };

    @Override
    public void onClick(View view) {
        // A background tap hides everything if the bottom bar is visible; otherwise it shows the
        // bars that fit the fullscreen state. The early return means the adapter's onUIClick never
        // sees background taps.
        if (view == this) {
            if (mPanelBottom.getVisibility() == View.VISIBLE) {
                showNaviBar(false, mPanelTop, mPanelBottom, mVoiceController);
            } else {
                if (mFullScreenChk.isChecked()) {
                    showNaviBar(true, mPanelTop, mPanelBottom, mVoiceController);
                } else {
                    showNaviBar(true, mPanelBottom);
                }
            }
            return;
        }

        // The adapter is notified of every other click before the controller handles it.
        if (mOnControllerEventAdapter != null) {
            mOnControllerEventAdapter.onUIClick(view);
        }

        switch (view.getId()) {
            case R.id.player_chk_state:   //开始/暂停播放
                // By now the click has already toggled the box; start and pause then set it back
                // to match the player's real state.
                if (!isPlaying()) {
                    start();
                } else {
                    pause();
                    showLoadingProgress(false);
                }
                break;
            case R.id.player_chk_voice:   //调音量
                // The volume panel opens only while the bottom bar is visible, and the voice box
                // then mirrors the panel's actual visibility.
                if (mVoiceController.getVisibility() == View.VISIBLE) {
                    mVoiceController.setVisibility(View.GONE);
                } else if (mPanelBottom.getVisibility() == View.VISIBLE) {
                    mVoiceController.setVisibility(View.VISIBLE);
                }
                mVoiceChk.setChecked(mVoiceController.getVisibility() == View.VISIBLE);
                break;

            case R.id.player_chk_fullscreen_p:          //全屏
            case R.id.player_chk_fullscreen:    //全屏
                // The box's new state forces landscape or portrait; after 2 s control goes back to
                // the sensor so later rotations follow the device. Nothing happens unless the
                // context is an Activity.
                if (getContext() instanceof Activity) {
                    final Activity activity = (Activity) getContext();
                    CheckBox fullscreenChk = (CheckBox) view;
                    if (fullscreenChk.isChecked()) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);  //传感器
                        }
                    }, 2000);
                }
                break;
            case R.id.player_btn_back:
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                break;
        }
    }

    protected final void showLoadingProgress(boolean isShow) {  //是否显示 Loading图
        if (isShow) {
            mProgress.setVisibility(View.VISIBLE);
            mBufferSpeed.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
            mBufferSpeed.setVisibility(View.GONE);
        }
    }

    protected void showNaviBar(boolean isShow, View... views) {
        for (View view : views) {
            // The voice control hides with the bars but is shown only by the voice box.
            if (!isShow || view.getId() != R.id.player_voice_controller) {
                view.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
        mVoiceChk.setChecked(isShow);      //这个因isShow而改变
        // Showing the bars restarts the 5 s hide timer; hiding them cancels it.
        this.enableNaviBarDismissDelay(isShow);
    }

    /********************************* 进度条（在控制序列的进度条） *********************************/
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags between 0 and the duration update the time label. The real seek waits
        // until the finger is lifted.
        if (fromUser && progress >= 0 && progress <= getDuration()) {
            mTimeCurrentTxt.setText(generateTime(progress));
        }
    }

    private boolean isTrackingTouch = false;

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = true;
        this.enableNaviBarDismissDelay(false);      //拖动进度时暂停自动隐藏导航栏
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = false;
        this.enableNaviBarDismissDelay(true);
        // On release the player seeks to the thumb position, and if the play box shows paused,
        // playback resumes.
        int target_time = mSeekerBar.getProgress();
        this.seekTo(target_time);    //更改到一个新位置
        if (!mPlayStateChk.isChecked()) {        //播放停止了就恢复播放
            this.start();
        }
    }

    private Runnable naviBarDismissCallBack = new Runnable() {
        @Override
        public void run() {
            showNaviBar(false, mPanelTop, mPanelBottom, mVoiceController);
        }
    };

    /**
     * Any pending hide is removed first, so at most one is queued and each show pushes the
     * deadline 5 s into the future.
     */
    final protected void enableNaviBarDismissDelay(boolean isEnable) {
        this.removeCallbacks(naviBarDismissCallBack);
        if (isEnable) {
            this.postDelayed(naviBarDismissCallBack, 5000);
        }
    }

    public final void setOnControllerEventAdapter(OnControllerEventAdapter listener) {
        mOnControllerEventAdapter = listener;
    }

    /**
     * Formats milliseconds as hours, minutes and seconds; for example 3725000 gives 3725 s, which
     * is 01:02:05. Hours do not wrap, so 100 hours prints as 100:00:00.
     */
    public String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

}
