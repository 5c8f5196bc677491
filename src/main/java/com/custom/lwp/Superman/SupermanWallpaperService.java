/*
 * Plays 300 consecutive drawables as a looping live wallpaper, drawing each one on a main-thread
 * handler at a delay read from the default SharedPreferences. Surface and visibility callbacks
 * record the holder, size and visibility, then call drawFrame. drawFrame draws and posts the next
 * frame only while the engine is visible and has a holder; otherwise the posted chain stops until
 * a later callback. Preference changes reload the frame rate and size, which take effect from the
 * next frame.
 */
package com.custom.lwp.Superman;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

/** The live wallpaper: plays the frames n01 … n300 in a loop. */
public class SupermanWallpaperService extends WallpaperService {
    static final String TAG = "Superman";
    static final int FRAMES = 300;
    // The keys and defaults of res/xml/settings.xml.
    static final String KEY_FPS = "fps";
    static final String KEY_SIZE = "size";
    static final String DEFAULT_FPS = "15";
    static final String DEFAULT_SIZE = "50";

    @Override
    public Engine onCreateEngine() {
        return new AnimationEngine();
    }

    /** Milliseconds between frames; an fps that is not a positive number gives the default. */
    static long frameDelay(String fps) {
        try {
            float value = Float.parseFloat(fps);
            if (value > 0) return (long) (1000 / value);
        } catch (NumberFormatException e) {
            // falls through to the default
        }
        return (long) (1000 / Float.parseFloat(DEFAULT_FPS));
    }

    class AnimationEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Kept as one instance because a method reference makes a new object each time it is
         * evaluated, and removeCallbacks only cancels the exact Runnable that was posted.
         */
        private final Runnable drawNext = this::drawFrame;
        private SharedPreferences prefs;
        private SurfaceHolder holder;
        private int width, height;
        private int frame;
        private boolean visible;
        private long delay;
        private int sizePercent;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            prefs = PreferenceManager.getDefaultSharedPreferences(SupermanWallpaperService.this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            onSharedPreferenceChanged(prefs, null);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            handler.removeCallbacks(drawNext);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            delay = frameDelay(prefs.getString(KEY_FPS, DEFAULT_FPS));
            // The size value is parsed as a whole-number percentage of the largest fit, so it must
            // hold an integer.
            sizePercent = Integer.parseInt(prefs.getString(KEY_SIZE, DEFAULT_SIZE));
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
            super.onSurfaceChanged(surfaceHolder, format, w, h);
            holder = surfaceHolder;
            width = w;
            height = h;
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            holder = null;
            handler.removeCallbacks(drawNext);
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
            visible = isVisible;
            drawFrame();
        }

        /** While visible, draws the current frame centred on a cleared surface and schedules the next one. */
        private void drawFrame() {
            // Cancelling first leaves a single pending frame when a callback calls this while one
            // is already queued, so the rate never doubles.
            handler.removeCallbacks(drawNext);
            // Returning here schedules nothing, which is how hiding pauses playback; the frame
            // index is kept, so the next visible draw continues from it.
            if (!visible || holder == null) return;
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) return;
            // aapt gives n01 … n300 consecutive ids, pinned by R.java.
            int id = R.drawable.n01 + frame;
            try {
                Drawable image = getResources().getDrawable(id, null);
                // Fit the image to the surface, then take sizePercent of that fit. For a 480x800
                // surface and a square image the fit is 480 wide, so 50 percent gives 240x240,
                // centred at (120, 280).
                float scale = Math.min((float) width / image.getIntrinsicWidth(),
                        (float) height / image.getIntrinsicHeight()) * sizePercent / 100;
                int w = Math.round(image.getIntrinsicWidth() * scale);
                int h = Math.round(image.getIntrinsicHeight() * scale);
                int left = (width - w) / 2, top = (height - h) / 2;
                image.setBounds(left, top, left + w, top + h);
                canvas.drawColor(Color.BLACK);
                image.draw(canvas);
                Log.i(TAG, getResources().getResourceEntryName(id) + " " + w + "x" + h);
            } finally {
                // Posting in finally releases the locked canvas even when loading or drawing the
                // image throws.
                holder.unlockCanvasAndPost(canvas);
            }
            // After n300 (index 299) the index wraps to 0, so n01 follows.
            frame = (frame + 1) % FRAMES;
            handler.postDelayed(drawNext, delay);
        }
    }
}
