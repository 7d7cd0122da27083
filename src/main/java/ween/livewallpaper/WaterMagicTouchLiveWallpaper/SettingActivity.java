/*
 * Settings screen that reads and writes the wallpaper's options in the default SharedPreferences:
 * an accelerometer toggle, rain, coupling and parallax levels, and a background position kept per
 * rotation as bgpos0 and bgpos1. onCreate loads prefs, builds the full-screen layout and has
 * initViews show the stored values before attaching the listeners that save changes, then loads a
 * banner ad. While resumed, the activity also listens for preference changes to keep the
 * accelerometer box in step, and a button opens the background picker.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

public class SettingActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    Activity activity;
    /**
     * Default shared preferences, assigned first in onCreate; every listener below writes through
     * it.
     */
    protected SharedPreferences prefs;

    LinearLayout selectBgButton;

    ImageButton backButton;
    SeekBar couplingSeekBar;
    SeekBar rainSeekBar;
    SeekBar bgPositionSeekBar;
    SeekBar parallaxSeekBar;
    CheckBox accelerometerBox;
    AdManager adManager;

    /**
     * Needs both prefs and the inflated layout, so onCreate calls it only after both are in place.
     */
    private void initViews() {
        selectBgButton = findViewById(R.id.btn_selectbg_edit);
        backButton = findViewById(R.id.btn_back_edit);
        couplingSeekBar = findViewById(R.id.seekBarSpeed);
        rainSeekBar = findViewById(R.id.seekBarRain);
        parallaxSeekBar = findViewById(R.id.seekBarParallaxStrength);
        bgPositionSeekBar = findViewById(R.id.seekBarBgPosition);
        accelerometerBox = findViewById(R.id.checkBoxAccelerometer);
        accelerometerBox.setTypeface(Typeface.createFromAsset(getAssets(), "FontRalewayRegular.ttf"));
        selectBgButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Stored values are shown before any listener is attached, so these setChecked and
        // setProgress calls neither save anything nor show the accelerometer toast; the defaults
        // are rain 64, coupling 55 and parallax 75.
        accelerometerBox.setChecked(prefs.getBoolean("accelerometer", false));
        rainSeekBar.setProgress(prefs.getInt("rain", 64));
        couplingSeekBar.setProgress(prefs.getInt("coupling", 55));
        parallaxSeekBar.setProgress(prefs.getInt("parallax", 75));
        updateBgPosition();
        accelerometerBox.setOnCheckedChangeListener(new AccelerometerListener());
        couplingSeekBar.setOnSeekBarChangeListener(new CouplingListener());
        rainSeekBar.setOnSeekBarChangeListener(new RainListener());
        parallaxSeekBar.setOnSeekBarChangeListener(new ParallaxListener());
        bgPositionSeekBar.setOnSeekBarChangeListener(new BgPositionListener());
    }

    /**
     * Shows the stored background position for the current display rotation: bgpos0 in portrait,
     * bgpos1 in landscape. Exceptions from the window service are only printed.
     */
    public void updateBgPosition() {
        try {
            // Each key defaults to 50, and a rotation value outside these four cases leaves the
            // bar as it was.
            switch (((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    bgPositionSeekBar.setProgress(
                            prefs.getInt("bgpos0", 50));
                    break;
                case Surface.ROTATION_90:
                    bgPositionSeekBar.setProgress(
                            prefs.getInt("bgpos1", 50));
                    break;
                case Surface.ROTATION_180:
                    bgPositionSeekBar.setProgress(
                            prefs.getInt("bgpos0", 50));
                    break;
                case Surface.ROTATION_270:
                    bgPositionSeekBar.setProgress(
                            prefs.getInt("bgpos1", 50));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_edit:
                finish();
                break;
            case R.id.btn_selectbg_edit:
                // activity is set to this in onCreate, before any click can arrive.
                Intent i = new Intent(activity, Background.class);
                startActivity(i);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        activity = this;
        initViews();

        adManager = new AdManager();
        AdView adView = findViewById(R.id.adView);
        // The banner is requested only after the settings views are set up; AdManager swallows any
        // load failure.
        adManager.loadBanner(adView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The preference listener is active only between onResume and onPause, so a change made
        // while paused shows in the box only when a later change arrives.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        prefs.registerOnSharedPreferenceChangeListener(this);
        super.onResume();

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Whatever key changed, the box is reset from the stored accelerometer value; setChecked
        // fires AccelerometerListener only if this actually flips the box.
        accelerometerBox.setChecked(this.prefs.getBoolean("accelerometer", false));
    }

    class ParallaxListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user are saved here (fromUser is true), not setProgress calls from code.
            // onStopTrackingTouch saves the final value again.
            if (seekBar.getId() == R.id.seekBarParallaxStrength && fromUser)
                prefs.edit().putInt("parallax", progress).apply();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            prefs.edit().putInt("parallax", seekBar.getProgress()).apply();
        }
    }

    class RainListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Rain is saved only when a drag ends, so intermediate values are never written.
            prefs.edit().putInt("rain", seekBar.getProgress()).apply();
        }
    }

    class CouplingListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Like rain, coupling is written once per drag, on release.
            prefs.edit().putInt("coupling", seekBar.getProgress()).apply();
        }
    }

    class AccelerometerListener implements CheckBox.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
            Toast.makeText(getApplicationContext(), "Accelerometer Enabled Successfully", Toast.LENGTH_SHORT).show();
            // Saves the new checked state, true or false, under the accelerometer key.
            prefs.edit().putBoolean("accelerometer", checked).apply();
        }
    }

    class BgPositionListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every progress change, not only release, writes the same value to both rotation
            // keys; for example a drag to 30 in landscape also sets portrait's bgpos0 to 30.
            prefs.edit().putInt("bgpos0", progress).apply();
            prefs.edit().putInt("bgpos1", progress).apply();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
