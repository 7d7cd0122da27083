package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Test
    public void gridShowsTheBackgroundsAndATapOnTheSecondPicksIt() {
        Background picker = Robolectric.setupActivity(Background.class);
        RecyclerView grid = picker.findViewById(R.id.recycleview_bg);
        assertEquals(4, grid.getAdapter().getItemCount());
        // img1 is 160x90; the placeholder is 32x32.
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) grid.getChildAt(1)).getDrawable()).getBitmap();
        assertEquals(160, thumbnail.getWidth());
        assertEquals(90, thumbnail.getHeight());

        grid.getChildAt(1).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(picker);
        assertEquals(1, prefs.getInt("picture_position", -1));
        assertEquals("img1", prefs.getString("picture", null));
        assertEquals(60, prefs.getInt("specular", -1));
        assertEquals(50, prefs.getInt("shadows", -1));
        assertEquals(50, prefs.getInt("bgpos0", -1));
        assertEquals(50, prefs.getInt("bgpos1", -1));
        assertEquals("Background changed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }
}
