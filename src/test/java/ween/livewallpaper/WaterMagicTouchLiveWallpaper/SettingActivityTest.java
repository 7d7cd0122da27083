/*
 * Tests the settings screen: its controls start from the stored preferences, a user's drags and
 * clicks write them back at once, changes made from code write nothing, and the accelerometer box
 * follows later edits to the stored flag. Each test starts from the values seeded in
 * storedSettings, and drag imitates a finger so the bar sees a user change.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SharedPreferences prefs;

    @Before
    public void storedSettings() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Seeds four values before the activity exists; accelerometer is left unset, so the box
        // starts unchecked.
        prefs.edit().putInt("rain", 30).putInt("coupling", 40).putInt("parallax", 20)
                .putInt("bgpos0", 70).apply();
    }

    /**
     * A user's drag: down, move and up at the given share of the bar's width.
     */
    private static void drag(SeekBar bar, float share) {
        // Maps share to a point on the track between the paddings: width 500 with 16 px paddings
        // and share 0.9 gives x = 16 + 0.9 × 468 = 437.2.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, move and up at one point, all stamped with the same time.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    @Test
    public void controlsShowTheStoredValuesAndSaveChanges() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        SeekBar rain = settings.findViewById(R.id.seekBarRain);
        assertEquals(30, rain.getProgress());
        assertEquals(40, ((SeekBar) settings.findViewById(R.id.seekBarSpeed)).getProgress());
        assertEquals(20, ((SeekBar) settings.findViewById(R.id.seekBarParallaxStrength)).getProgress());
        assertEquals(70, ((SeekBar) settings.findViewById(R.id.seekBarBgPosition)).getProgress());
        assertFalse(((CheckBox) settings.findViewById(R.id.checkBoxAccelerometer)).isChecked());

        drag(rain, 0.9f);
        drag(settings.findViewById(R.id.seekBarSpeed), 0.1f);
        drag(settings.findViewById(R.id.seekBarParallaxStrength), 0.5f);
        drag(settings.findViewById(R.id.seekBarBgPosition), 0.3f);
        settings.findViewById(R.id.checkBoxAccelerometer).performClick();

        // rain must match the bar itself, so the stored value is the progress the drag produced.
        assertEquals(rain.getProgress(), prefs.getInt("rain", 0));
        // Drags at 0.9 and 0.1 are checked only against bounds, leaving the exact thumb mapping to
        // the seek bar.
        assertTrue(prefs.getInt("rain", 0) > 80);
        assertTrue(prefs.getInt("coupling", 100) < 20);
        // The third argument is a tolerance: 50 ± 5 here and 30 ± 5 next.
        assertEquals(50, prefs.getInt("parallax", 0), 5);
        assertEquals(30, prefs.getInt("bgpos0", 0), 5);
        // The background position is stored twice, and the second key must mirror the first.
        assertEquals(prefs.getInt("bgpos0", 0), prefs.getInt("bgpos1", -1));
        assertTrue(prefs.getBoolean("accelerometer", false));
        assertEquals("Accelerometer Enabled Successfully", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.btn_selectbg_edit).performClick();
        assertEquals(Background.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.btn_back_edit).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void seedingAndChangesFromCodeWriteNothing() {
        // Copies the stored values before setup, to compare against afterwards.
        Map<String, ?> stored = new HashMap<>(prefs.getAll());
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);

        ((SeekBar) settings.findViewById(R.id.seekBarParallaxStrength)).setProgress(90);

        // Neither seeding the controls in onCreate nor the setProgress call from code may change
        // storage.
        assertEquals(stored, prefs.getAll());
        // No toast either, so neither of those took a save path.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void accelerometerBoxFollowsTheStoredValueWhileInFront() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);

        // Written while the screen is already showing; commit makes the write synchronous, so the
        // check right after sees it.
        prefs.edit().putBoolean("accelerometer", true).commit();

        assertTrue(((CheckBox) settings.findViewById(R.id.checkBoxAccelerometer)).isChecked());
    }
}
