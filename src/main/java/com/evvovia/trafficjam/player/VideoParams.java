/*
 * Serializable playback state for one video: its id, name and type, plus the last known position
 * and length, which the controller updates during playback.
 */
package com.evvovia.trafficjam.player;

import android.text.TextUtils;

import java.io.Serializable;

public final class VideoParams implements Serializable {
    public String video_id, video_name;
    public int video_type;//视频类型
    public long video_time_length;
    public long current_played_time;

    public VideoParams() {
        this("0", 0, "0");
    }

    public VideoParams(String video_id, int video_type, String video_name) {
        reBuild(video_id, video_type, video_name);
    }

    public void reBuild(String video_id, int video_type, String video_name) {
        // Null or empty ids are rejected with NullPointerException. Rebuilding resets the saved
        // position to 0 but keeps video_time_length from the previous video.
        if (TextUtils.isEmpty(video_id)) {
            throw new NullPointerException("Must have 'video_id'");
        }
        this.video_id = video_id;
        this.video_type = video_type;
        this.video_name = video_name;
        this.current_played_time = 0;
    }
}
