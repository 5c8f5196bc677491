/*
 * Drives the engine through WallpaperHost and advances Robolectric's main-looper time, judging
 * behaviour from the log line written per frame. idleThenLast returns the newest line and needs at
 * least one frame logged. The tests cover frame order, wrapping and pausing, frame-rate changes
 * with their fallback, and scaled, centred drawing.
 */
package com.custom.lwp.Superman;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SupermanWallpaperServiceTest {
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The frames drawn so far, as the engine logs them: "name widthxheight". */
    static List<String> drawn() {
        return ShadowLog.getLogsForTag(SupermanWallpaperService.TAG).stream()
                .map(log -> log.msg).collect(Collectors.toList());
    }

    static String idleThenLast(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        List<String> frames = drawn();
        return frames.get(frames.size() - 1);
    }

    @Test
    public void playsFramesInOrderLoopsAndPausesWhileHidden() {
        prefs().edit().putString("fps", "10").commit();
        WallpaperService.Engine engine = WallpaperHost.start(480, 800);
        // At 10 fps the delay is 100 ms, so frames land at 0, 100, … 30000 ms, 301 in all. The
        // last is index 300, which wraps back to n01.
        assertEquals("n01 240x240", idleThenLast(30_000));
        List<String> frames = drawn();
        assertEquals(301, frames.size());
        for (int i = 0; i < 300; i++) {
            assertEquals(String.format("n%02d 240x240", i + 1), frames.get(i));
        }
        engine.onVisibilityChanged(false);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(301, drawn().size());
        engine.onVisibilityChanged(true);
        // The index held its place while hidden, and becoming visible draws at once, so no idle
        // time is needed to see n02.
        assertEquals("n02 240x240", idleThenLast(0));
    }

    private int framesPerTwoSecondsAt(String fps) {
        prefs().edit().putString("fps", fps).commit();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the frame already queued keeps the old delay
        int before = drawn().size();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return drawn().size() - before;
    }

    @Test
    public void fpsFollowsChangesAndFallsBackToTheDefault() {
        WallpaperHost.start(480, 800);
        // 20 fps is a 50 ms delay: 2000 / 50 = 40 frames.
        assertEquals(40, framesPerTwoSecondsAt("20"));
        for (String notPositive : new String[] {"0", "-5", "fast", ""}) {
            // Each case falls back to 15 fps, a 66 ms delay, which gives 30 or 31 frames in two
            // seconds.
            assertEquals(notPositive, 30, framesPerTwoSecondsAt(notPositive), 1);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sizeScalesTheCentredFrameAndFollowsChanges() {
        WallpaperHost.start(480, 800);
        assertEquals("n01 240x240", idleThenLast(0));
        // The blank frame is white on the cleared, black surface: 240x240 from (120, 280).
        assertEquals(Color.WHITE, WallpaperHost.surface.getPixel(120, 280));
        // (359, 519) is the image's last pixel, 120+239 and 280+239; (119, 400) is one column left
        // of it and (240, 520) one row below.
        assertEquals(Color.WHITE, WallpaperHost.surface.getPixel(359, 519));
        assertEquals(Color.BLACK, WallpaperHost.surface.getPixel(119, 400));
        assertEquals(Color.BLACK, WallpaperHost.surface.getPixel(240, 520));
        prefs().edit().putString("size", "100").commit();
        assertEquals("n02 480x480", idleThenLast(100));
        // A new engine starts again at n01 with the size of 100 still stored, and the 480-pixel
        // height now limits the fit.
        WallpaperHost.start(800, 480);
        assertEquals("n01 480x480", idleThenLast(0));
    }
}
