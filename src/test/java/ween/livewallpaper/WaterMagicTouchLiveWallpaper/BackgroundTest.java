/*
 * Drives the background picker as a user would: the grid holds one cell per bundled background,
 * thumbnails load through Glide, and a tap on a cell stores the choice along with its related
 * settings, shows a toast and closes the picker.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Test
    public void gridShowsTheBackgroundsAndATapOnTheSecondPicksIt() throws InterruptedException {
        Background picker = Robolectric.setupActivity(Background.class);
        RecyclerView grid = picker.findViewById(R.id.recycleview_bg);
        // Four, the length of BackgroundResources.BACKGROUND_IMAGE_ARRAY.
        assertEquals(4, grid.getAdapter().getItemCount());
        // The second cell fades from the placeholder to img1 once Glide has loaded it on its own
        // threads, cropped to the cell: img1 is 160x90, so the crop scales it by 160/90.
        ImageView cell = (ImageView) grid.getChildAt(1);
        // Waits up to 100 rounds of 50 ms, about 5 s: the sleep lets Glide's threads decode, and
        // idling the main looper delivers the result to the view.
        for (int i = 0; i < 100 && !(cell.getDrawable() instanceof TransitionDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Layer 0 of the transition is the placeholder; layer 1 is the loaded image.
        Drawable loaded = ((TransitionDrawable) cell.getDrawable()).getDrawable(1);
        Bitmap thumbnail = ((GlideBitmapDrawable) loaded).getBitmap();
        assertEquals(cell.getWidth(), thumbnail.getWidth());
        assertEquals(160, cell.getHeight());
        // 160 / 90f is about 1.778, the factor that lifts the 90 px height to the 160 px cell.
        assertTrue(shadowOf(thumbnail).getDescription().contains("scale=" + 160 / 90f));

        grid.getChildAt(1).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(picker);
        assertEquals(1, prefs.getInt("picture_position", -1));
        assertEquals("img1", prefs.getString("picture", null));
        // The same tap also writes specular 60, shadows 50 and 50 for both background positions.
        assertEquals(60, prefs.getInt("specular", -1));
        assertEquals(50, prefs.getInt("shadows", -1));
        assertEquals(50, prefs.getInt("bgpos0", -1));
        assertEquals(50, prefs.getInt("bgpos1", -1));
        assertEquals("Background changed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }
}
