/*
 * Robolectric checks that the generated resource ids resolve. It also checks that exactly one
 * wallpaper service is declared, whose metadata gives a label, description, thumbnail and
 * SettingsActivity. Finally, it checks that picking a size on the settings screen reaches a
 * running engine through the shared preferences.
 */
package com.custom.lwp.Superman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void resourcesResolveThroughTheCommittedIds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Superman", context.getString(R.string.app_name));
        assertEquals("n150", context.getResources().getResourceEntryName(R.drawable.n150));
        assertNotNull(context.getDrawable(R.drawable.n150));
    }

    @Test
    public void pickerListsTheWallpaperWithItsSettingsActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> services = pm.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        // Only one service answers the wallpaper interface, so services.get(0) is this wallpaper.
        assertEquals(1, services.size());
        WallpaperInfo info = new WallpaperInfo(context, services.get(0));
        assertEquals("Superman", info.loadLabel(pm).toString());
        assertEquals(context.getString(R.string.description), info.loadDescription(pm).toString());
        assertNotNull(info.loadThumbnail(pm));
        assertEquals(SettingsActivity.class.getName(), info.getSettingsActivity());
    }

    @Test
    public void settingsScreenShowsBothPreferencesAndTheEngineUsesTheChoice() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        EditTextPreference fps = (EditTextPreference) activity.findPreference("fps");
        ListPreference size = (ListPreference) activity.findPreference("size");
        assertEquals(activity.getString(R.string.preference_fps_title), fps.getTitle());
        assertEquals(activity.getString(R.string.preference_size_title), size.getTitle());
        assertArrayEquals(new CharSequence[] {"Small", "Medium", "Large", "Full screen"}, size.getEntries());
        // The engine is started before the value changes so that its registered listener sees the
        // change; its first frame, n01, is drawn at the default 50 percent.
        WallpaperHost.start(480, 800);
        // setValue persists "25" under the size key in the default SharedPreferences, which makes
        // the engine reload its size.
        size.setValue("25");
        // At the default 66 ms delay the next frame falls within 100 ms, and 25 percent of the
        // 480-wide fit gives 120x120 for n02.
        assertEquals("n02 120x120", SupermanWallpaperServiceTest.idleThenLast(100));
    }
}
