/*
 * Shows a splash screen, obtains storage read and write permission on Android 6.0 and later, and
 * once it is held opens MainActivity after a 4-second delay and finishes. The delayed launch is
 * posted to a Handler and removed on back press and in onDestroy, so MainActivity does not open
 * after the splash has been left. A refused prompt finishes the activity without launching.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class SplashActivity extends AppCompatActivity {

    Handler handler = new Handler();

    Runnable launchTask = new Runnable() {

        @Override
        public void run() {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    public void scheduleLaunch() {
        // 4000 ms after posting, launchTask starts MainActivity and finishes the splash.
        handler.postDelayed(launchTask, 4000);
    }

    /**
     * Returns true when launching may proceed: always below Android M, and on M or later only if
     * both permissions are already granted; otherwise it starts the prompt and returns false.
     */
    boolean checkPermissions() {
        int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionCheck1 != PackageManager.PERMISSION_GRANTED ||
                    permissionCheck2 != PackageManager.PERMISSION_GRANTED)
                ActivityCompat
                        .requestPermissions(this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                201);
            else
                return true;
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            handler.removeCallbacks(launchTask);

        } catch (Exception e) {
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(launchTask);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (checkPermissions()) {
            scheduleLaunch();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 201 is the request code that checkPermissions uses; grantResults follow its order,
            // write then read, and both must be granted. An empty result, as when the prompt is
            // cancelled, takes the else branch.
            case 201: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    scheduleLaunch();
                } else {
                    Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }
}
