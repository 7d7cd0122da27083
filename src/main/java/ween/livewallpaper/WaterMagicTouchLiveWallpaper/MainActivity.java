/*
 * onCreate wires the buttons, starts loading an interstitial and starts a fetch whose list later
 * arrives in onGridClickInterface; until then the grid has no adapter and shows nothing. Each cell
 * binds one fetched entry and loads its icon through the application's shared image loader.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.torvelio.water.lwp.commune.RequestApplication;
import com.torvelio.water.lwp.commune.ServiceDataFetcher;

import java.util.ArrayList;

/**
 * Main menu, opened by SplashActivity: sets the live wallpaper, opens the settings (after the
 * interstitial) and the privacy policy, and shows the "more apps" grid that ServiceDataFetcher
 * fetches.
 */
public class MainActivity extends AppCompatActivity implements ServiceDataFetcher.GetServiceInterface, View.OnClickListener {
    /**
     * The ad type sent with the "more apps" request.
     */
    static final String AD_TYPE = "1";

    /**
     * Made in onCreate; the settings button shows whatever interstitial it has loaded by then.
     */
    AdManager adManager;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_set_wallpaper).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
        findViewById(R.id.btn_privacy_policy).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycleview_more_apps);
        // Two columns, so entries fill row by row: the first two share the top row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        adManager = new AdManager();
        adManager.loadInterstitial(this);
        // The fetcher reports back through onGridClickInterface.
        new ServiceDataFetcher(this, AD_TYPE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_set_wallpaper:
                // Asks the system to preview this app's own wallpaper service, not to list all
                // wallpapers.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, WaterWallpaperService.class));
                startActivity(intent);
                break;
            case R.id.btn_settings:
                // The settings screen is started in the same tap, whether or not an ad shows.
                adManager.showInterstitial();
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.btn_privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
        }
    }

    @Override
    public void onGridClickInterface(ArrayList<ServiceDataFetcher.ServiceData> services) {
        // Each call replaces the adapter, so a later list discards the earlier one rather than
        // adding to it.
        recyclerView.setAdapter(new AppAdapter(services));
    }

    /**
     * One cell per app: its icon and name. A tap opens the app's store page.
     */
    class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {
        /**
         * Kept by reference; the grid reads it for every count and bind.
         */
        private final ArrayList<ServiceDataFetcher.ServiceData> apps;

        AppAdapter(ArrayList<ServiceDataFetcher.ServiceData> apps) {
            this.apps = apps;
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public AppHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AppHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_more_app, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(AppHolder holder, int position) {
            // Final so the listener below captures this bind's entry; a recycled holder gets a new
            // listener on every bind, so a tap never opens an earlier entry.
            final ServiceDataFetcher.ServiceData app = apps.get(position);
            holder.name.setText(app.getApplicationName());
            // All cells load through the application's single image loader rather than each making
            // its own.
            holder.icon.setImageUrl(app.getAppLogo(), RequestApplication.getInstance().getImageLoader());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The store URI carries only the package name as its id, so the test's package
                    // example.night.sky opens that app's details page.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + app.getPackageName())));
                }
            });
        }

        class AppHolder extends RecyclerView.ViewHolder {
            NetworkImageView icon;
            TextView name;

            AppHolder(View itemView) {
                super(itemView);
                // Looked up once per holder, so a bind only sets the text and the image.
                icon = itemView.findViewById(R.id.img_app_icon);
                name = itemView.findViewById(R.id.txt_app_name);
            }
        }
    }
}
