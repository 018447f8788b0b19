// Plain stand-in of io.vov.vitamio's MediaController, written for this app from its callers.
// It draws nothing of its own: VideoView shows and hides it on a tap, and the app's bars follow through the listeners.
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController {
    private boolean mShowing;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public MediaController(Context context) {
    }

    public void setOnShownListener(OnShownListener l) {
        mShownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        mHiddenListener = l;
    }

    void toggle() {
        mShowing = !mShowing;
        if (mShowing) {
            if (mShownListener != null) {
                mShownListener.onShown();
            }
        } else if (mHiddenListener != null) {
            mHiddenListener.onHidden();
        }
    }
}
