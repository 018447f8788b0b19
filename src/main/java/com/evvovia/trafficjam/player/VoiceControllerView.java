/*
 * A frame view with a vertical seek bar and a mute check box that shows the music stream's volume
 * range and current level and reports changes to a listener. The constructor gets the AudioManager
 * before init, because init calls syncVoiceValue, which reads the stream's max and current volume
 * from it. Every progress change is forwarded as the bar's progress: a drag, a setVoiceValue call
 * or a check box click. The view reads volume from the AudioManager but never writes to it.
 */
package com.evvovia.trafficjam.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.evvovia.trafficjam.R;

import org.obdezo.agility.view.SeekBarVertical;

public class VoiceControllerView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    public interface OnVoiceChangedListener {
        void onVoiceChanged(int voice);
    }

    private OnVoiceChangedListener mListener;

    private AudioManager mAudioManager;
    private SeekBarVertical mVoiceSeeker;
    private CheckBox mNoSound;

    public VoiceControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This must come before init, because syncVoiceValue reads the stream range through
        // mAudioManager and would hit a null field otherwise.
        this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.player_pop_voice_controller, this);

        mVoiceSeeker = (SeekBarVertical) findViewById(R.id.player_voice_seeker);
        mNoSound = (CheckBox) findViewById(R.id.player_chk_no_sound);

        mVoiceSeeker.setOnSeekBarChangeListener(this);

        // No listener can be registered yet, so this first progress change is not reported to
        // anyone.
        syncVoiceValue();

        mNoSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked box drops progress to 0 and an unchecked box sets it to 5. Both go
                // through onProgressChanged, so the listener hears them.
                if (mNoSound.isChecked()) {
                    mVoiceSeeker.setProgress(0);
                } else {
                    mVoiceSeeker.setProgress(5);
                }
            }
        });
    }

    public int getProgress() {
        return mVoiceSeeker.getProgress();
    }

    public int getMax() {
        return mVoiceSeeker.getMax();
    }

    public void setOnVoiceChangedListener(OnVoiceChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * Clamps the value into [0, max] before setting it. With a max of 15, a value of 20 becomes 15
     * and -3 becomes 0.
     */
    public void setVoiceValue(int current_voice_value) {
        if (current_voice_value > mVoiceSeeker.getMax()) {
            current_voice_value = mVoiceSeeker.getMax();
        } else if (current_voice_value < 0) {
            current_voice_value = 0;
        }
        mVoiceSeeker.setProgress(current_voice_value);
    }

    public void syncVoiceValue() {
        // The max is set before the progress so the volume is placed on the stream's own range and
        // not on the bar's previous max.
        mVoiceSeeker.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVoiceSeeker.setProgress(volume);

        // The mute box follows the volume only here. Dragging the bar to 0 later does not tick it.
        mNoSound.setChecked(volume == 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so programmatic changes from setVoiceValue and the check box are
        // reported the same way as drags.
        if (mListener != null) {
            mListener.onVoiceChanged(seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
