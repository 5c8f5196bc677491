package com.custom.lwp.Superman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Android's part in running the wallpaper, played by Robolectric: it creates the service, gives
 * its engine a surface, makes it visible and lets time pass, printing each frame drawn.
 * Start: mvn -q test -Dtest=WallpaperHost [-Dseconds=N]
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {
    static Bitmap surface;

    static WallpaperService.Engine start(int width, int height) {
        surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        WallpaperService.Engine engine = Robolectric.setupService(SupermanWallpaperService.class).onCreateEngine();
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(surface);
            }
        };
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        return engine;
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        start(480, 800);
        ShadowLooper.idleMainLooper(Long.getLong("seconds", 25), TimeUnit.SECONDS);
    }
}
