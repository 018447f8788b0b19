/*
 * Gives an empty implementation of every player callback plus onUIClick, so a listener passed to
 * setOnControllerEventAdapter overrides only what it needs. AbsPlayerController calls it before
 * doing its own handling and ignores the boolean results.
 */
package com.evvovia.trafficjam.player;

import android.media.TimedText;
import android.view.View;

import com.dalnorix.library.player.core.IMediaPlayerCallBack;

public  abstract class OnControllerEventAdapter implements IMediaPlayerCallBack {
    @Override
    public void onPrepared(Object mp) {
    }

    @Override
    public boolean onInfo(Object mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(Object mp, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(Object mp, int percent) {
    }

    @Override
    public void onCompletion(Object mp) {
    }

    @Override
    public void onSeekComplete(Object mp) {
    }

    @Override
    public void onTimedText(Object mp, TimedText text) {
    }


    @Override
    public void onProgressInSecond() {
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged(int format, int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    /**
     * Called for every click the controller handles, except taps on the controller's own
     * background.
     */
    public void onUIClick(View view){

    }
}
