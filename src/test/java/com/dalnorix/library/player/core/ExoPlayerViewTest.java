/*
 * Exercises the player factory's type 2, which yields an ExoPlayerView. The first test shows how
 * its source wrapper is chosen: by the config number when one is given, else by the URI. It reads
 * the private player and sourceWrapper fields to do so. The second test plays a local Smooth
 * Streaming manifest and checks that a seek to the very end is pulled back.
 */
package com.dalnorix.library.player.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.dalnorix.library.player.exo.wrapper.ExoDefaultSourceWrapper;
import com.dalnorix.library.player.exo.wrapper.ExoDrmSourceWrapper;
import com.dalnorix.library.player.exo.wrapper.ExoFileSourceWrapper;
import com.dalnorix.library.player.exo.wrapper.ExoPlayerWrapper;
import com.dalnorix.library.player.exo.wrapper.ExoProxySourceWrapper;
import com.evvovia.trafficjam.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Looks only in the owner's own class, so a field declared in a superclass throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The source the view hands to its player for url, the view made by the factory with config. */
    private Class<?> sourceFor(ExoMediaPlayerConfig config, String url) throws Exception {
        IMediaPlayer view = MediaPlayerFactory.newInstance(context, 2, config);
        assertTrue(view instanceof ExoPlayerView);
        view.setVideoURI(Uri.parse(url));
        // The chosen source sits two private fields deep, so renaming player or sourceWrapper
        // breaks this helper.
        return field(field(view, "player"), "sourceWrapper").getClass();
    }

    @Test
    public void rendererComesFromTheConfigElseFromTheUri() throws Exception {
        assertTrue(MediaPlayerFactory.newInstance(context, 1, null) instanceof MediaPlayerView);
        // With no config the URI decides: an .m3u8 address gets the file source and an .mp4 the
        // default one.
        assertEquals(ExoFileSourceWrapper.class, sourceFor(null, "http://h/live/1.m3u8"));
        assertEquals(ExoDefaultSourceWrapper.class, sourceFor(null, "http://h/v/1.mp4"));
        // Config -1 with an .mp3 gives the default source. Configs 0, 1 and 3 give the proxy, DRM
        // and file sources for the same .mp4.
        assertEquals(ExoDefaultSourceWrapper.class, sourceFor(new ExoMediaPlayerConfig(-1), "http://h/a.mp3"));
        assertEquals(ExoProxySourceWrapper.class, sourceFor(new ExoMediaPlayerConfig(0), "http://h/v/1.mp4"));
        assertEquals(ExoDrmSourceWrapper.class, sourceFor(new ExoMediaPlayerConfig(1), "http://h/v/1.mp4"));
        assertEquals(ExoFileSourceWrapper.class, sourceFor(new ExoMediaPlayerConfig(3), "http://h/v/1.mp4"));
    }

    @Test
    public void seekToTheEndStepsBackTenSeconds() throws Exception {
        // A 60 s Smooth Streaming manifest.
        File manifest = File.createTempFile("manifest", ".ism");
        manifest.deleteOnExit();
        FileWriter out = new FileWriter(manifest);
        // Smooth Streaming durations count 100 ns units by default. 600000000 × 100 ns is 60 s,
        // which getDuration reports as 60000 ms.
        out.write("<SmoothStreamingMedia Duration=\"600000000\"/>");
        out.close();
        final IMediaPlayer view = MediaPlayerFactory.newInstance(context, 2, new ExoMediaPlayerConfig(1));
        view.setVideoURI(Uri.fromFile(manifest));
        // Preparation is asynchronous, so the main looper runs until the duration is known. It
        // fails after 10 s.
        assertTrue(Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDuration() == 60000;
            }
        }));
        // A seek to the very end lands 10 s earlier, at 50000. A seek well inside the range,
        // 20000, is kept as given.
        view.seekTo(60000);
        assertEquals(50000, view.getCurrentPosition());
        view.seekTo(20000);
        assertEquals(20000, view.getCurrentPosition());
    }
}
