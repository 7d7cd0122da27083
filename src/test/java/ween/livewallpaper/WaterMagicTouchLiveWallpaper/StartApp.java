/*
 * Walks the app end to end: the splash from the launcher intent, the permission answer, the main
 * menu and its grid, the wallpaper engine under touches, the settings, the background picker and
 * the policy page. Each screen is built from the intent its predecessor started, so the steps must
 * run in this order, and each one's view tree is printed once it opens. Virtual main-looper time
 * and real time advance together, so background work can finish between steps.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.moreapps.MoreAppsServer;

/**
 * The README's start, kept out of the test run (pom.xml, profile "start"): runs the app under
 * Robolectric from the manifest's launcher activity, with the more-apps stand-in server up, as a
 * user and the wallpaper host would, and prints what each step shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Prefixes every line so the walk's output stands apart from the app's own logging.
     */
    private static void say(String text) {
        System.out.println("[start] " + text);
    }

    private static void idle(long millis) throws InterruptedException {
        // Advances both clocks in 20 ms steps, so 1500 ms takes 75 rounds; idling alone would give
        // worker threads no real time, and sleeping alone would never run the main-thread
        // callbacks they post.
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * One line per view that shows something: texts, controls with their state, images, lists.
     */
    private static void show(View view, String indent) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        // Tested before TextView because a CompoundButton is also a TextView and would otherwise
        // print without its state.
        if (view instanceof CompoundButton) {
            say(indent + name + " \"" + ((TextView) view).getText() + "\" checked=" + ((CompoundButton) view).isChecked());
        } else if (view instanceof TextView) {
            say(indent + name + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ProgressBar) {
            say(indent + name + " " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax());
        } else if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            // Prints the drawable's intrinsic size, not the view's; a null drawable prints as
            // empty.
            say(indent + name + (image.getDrawable() == null ? " (empty)"
                    : " " + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight()));
        } else if (!(view instanceof ViewGroup) || view instanceof RecyclerView) {
            say(indent + name);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), view instanceof RecyclerView ? indent + "  " : indent);
            }
        }
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Consumes the activity's next started intent, so each open pairs with the click just
        // before it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        say("--- " + type.getSimpleName() + " (" + intent + ")");
        // Built from that intent, so the screen sees its action and extras.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        show(screen.getWindow().getDecorView(), "  ");
        return screen;
    }

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port.
        MoreAppsServer server = new MoreAppsServer(0);
        System.setProperty("moreapps.address", server.address());
        say("more-apps stand-in server at " + server.address());
        Application app = RuntimeEnvironment.getApplication();

        // Resolved from the manifest rather than named, so the walk starts at the app's launcher
        // entry; the cast below expects that entry to be SplashActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        say("--- launcher activity " + launch.getComponent().getClassName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(splash.getWindow().getDecorView(), "  ");
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        say("asks for " + String.join(", ", asked) + "; the user grants them");
        // Discards the permission-request intent so the next one popped is the main menu's.
        shadowOf(splash).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Answers with both permissions granted, using request code 201 as the tests do.
        splash.onRequestPermissionsResult(201, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Four seconds covers the splash's launch delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        MainActivity main = open(splash, MainActivity.class);
        // Real waiting for the more-apps response and the icons.
        idle(1500);
        say("more apps grid, after the service answered:");
        show(main.findViewById(R.id.recycleview_more_apps), "  ");

        say("tap Set wallpaper");
        main.findViewById(R.id.btn_set_wallpaper).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        say("--- " + chooser + " component=" + chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        say("the wallpaper host creates the engine, hands it a surface, shows it and passes touches");
        WallpaperHost host = new WallpaperHost();
        host.setVisible(true);
        // Two touches at different points of the surface.
        host.touch(300, 400);
        host.touch(700, 1500);
        idle(200);
        say("5 s of rain at the default setting");
        // 250 rounds of 20 ms, during which the engine keeps running while both clocks advance.
        idle(5000);

        say("tap Settings");
        main.findViewById(R.id.btn_settings).performClick();
        SettingActivity settings = open(main, SettingActivity.class);
        say("tap the accelerometer box");
        settings.findViewById(R.id.checkBoxAccelerometer).performClick();
        // Gives the preference write and the toast a moment before they are read.
        idle(200);
        say("toast \"" + ShadowToast.getTextOfLatestToast() + "\"; stored accelerometer="
                + PreferenceManager.getDefaultSharedPreferences(app).getBoolean("accelerometer", false));

        say("tap select background");
        settings.findViewById(R.id.btn_selectbg_edit).performClick();
        Background picker = open(settings, Background.class);
        // One second for the thumbnails to load and fade in.
        idle(1000);
        say("the grid, after Glide loaded the thumbnails:");
        show(picker.findViewById(R.id.recycleview_bg), "  ");
        say("tap the second background");
        ((RecyclerView) picker.findViewById(R.id.recycleview_bg)).getChildAt(1).performClick();
        idle(200);
        say("toast \"" + ShadowToast.getTextOfLatestToast() + "\"; stored picture="
                + PreferenceManager.getDefaultSharedPreferences(app).getString("picture", null)
                + ", picker finishing=" + picker.isFinishing());
        // Closes settings; the picker already finished itself after the tap.
        settings.findViewById(R.id.btn_back_edit).performClick();

        say("tap Privacy policy");
        main.findViewById(R.id.btn_privacy_policy).performClick();
        PrivacyPolicyActivity policy = open(main, PrivacyPolicyActivity.class);
        say("web view loaded " + shadowOf((WebView) policy.findViewById(R.id.webView1)).getLastLoadedUrl());

        say("the wallpaper host hides and destroys the engine");
        host.destroy();
        // Stopped last, once the engine is gone and no screen is left to request from it.
        server.stop();
    }
}
