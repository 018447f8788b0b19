// Plain stand-in of io.vov.vitamio's VideoView, written for this app from its callers. It decodes nothing.
// After setVideoPath it goes, through posts on the main looper, preparing -> prepared (then plays by itself),
// reports buffering start, progress 50% and 100%, and buffering end; an empty path gets an error instead.
// A tap shows or hides the media controller.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mPlayer = new MediaPlayer();
    private int mState = STATE_IDLE;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setVideoPath(String path) {
        mHandler.removeCallbacksAndMessages(null);
        if (TextUtils.isEmpty(path)) {
            mState = STATE_ERROR;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(mPlayer, 1, 0);
                    }
                }
            }, 100);
            return;
        }
        mState = STATE_PREPARING;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_PREPARED;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mPlayer);
                }
                start();
            }
        }, 100);
        postInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 200);
        postBuffering(50, 300);
        postBuffering(100, 400);
        postInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 500);
    }

    private void postInfo(final int what, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(mPlayer, what, 0);
                }
            }
        }, delay);
    }

    private void postBuffering(final int percent, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(mPlayer, percent);
                }
            }
        }, delay);
    }

    public void start() {
        if (mState == STATE_PREPARED || mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
        }
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mState = STATE_PAUSED;
        }
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    // Buffer size, quality, audio track and layout change nothing: there is no decoder or video size.
    public void setBufferSize(int bufSize) {
    }

    public void setVideoQuality(int quality) {
    }

    public void setAudioTrack(int audioIndex) {
    }

    public void setVideoLayout(int layout, float aspectRatio) {
    }

    public void setMediaController(final MediaController controller) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.toggle();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // The screen went away: what was still to come is dropped, as a player released with its surface would.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
