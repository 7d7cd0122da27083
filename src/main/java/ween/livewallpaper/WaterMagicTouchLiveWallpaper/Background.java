/*
 * Full-screen gallery of the built-in backgrounds, shown as a two-column grid loaded through
 * Glide. Tapping an image writes the selection and some reset values to the default preferences,
 * where WaterTouchRenderer's listener picks them up. It then closes. The activity also registers
 * its own preference listener between resume and pause, but that listener does nothing.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torvelio.water.lwp.commune.BackgroundResources;

public class Background extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    ImageButton backButton;
    RecyclerView recyclerView;
    SharedPreferences preferences;
    /**
     * This activity, passed to the adapter for Glide and toasts.
     */
    Activity activity;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Must run after setContentView, since both views come from that layout.
     */
    private void initViews() {

        backButton = findViewById(R.id.btn_back_bg);
        recyclerView = findViewById(R.id.recycleview_bg);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        backButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back_bg:
                finish();
                break;

        }
    }

    /**
     * The title feature has to be requested before setContentView, or Android throws.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bg);

       activity=this;
        initViews();


        AdManager am=new AdManager();
        am.loadBanner(findViewById(R.id.adView));

        // The adapter is set only when images exist, so an empty array leaves an empty grid.
        if(BackgroundResources.BACKGROUND_IMAGE_ARRAY.length!=0){
            recyclerView.setAdapter(new ImageAdapter(activity,BackgroundResources.BACKGROUND_IMAGE_ARRAY));
        }


    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pairs with the registration in onResume, so the listener is active only while the activity
     * is in the foreground.
     */
    public void onPause() {
        this.preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    public void onResume() {
        this.preferences.registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }



    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
    }

    /**
     * Raw adapter type; the two framework callbacks delegate to typed helpers working on
     * ImageHolder.
     */
    public class ImageAdapter extends RecyclerView.Adapter {
        private Activity activity;
        private int[] imageIds;

        // Item count
        @Override
        public int getItemCount() {
            return imageIds.length;
        }

        public ImageAdapter(Activity activity, int[] imageIds) {
            this.imageIds = imageIds;
            this.activity=activity;
        }

        /**
         * Inflates without attaching, because RecyclerView attaches the row itself.
         */
        public ImageHolder createImageHolder(ViewGroup viewGroup, int i) {
           return   new ImageHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.c201dxjj, viewGroup, false));
        }

        // Binds a view holder
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The cast holds because onCreateViewHolder only creates ImageHolder instances.
            bindViewHolder((ImageHolder) holder, i);
        }

        /**
         * Both binding and the click handler read holder.getAdapterPosition() rather than the position argument.
         */
        public void bindViewHolder(final ImageHolder holder, int position) {
            // Passing an Integer makes Glide load a resource id. The placeholder shows while
            // loading and on failure.
            Glide.with(activity)
                    .load(Integer.valueOf(imageIds[holder.getAdapterPosition()]))
                    .placeholder(R.drawable.img_place)
                    .error(R.drawable.img_place)
                    .into(holder.image);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The "picture" key is what makes the renderer reload the background. For
                    // example, position 3 stores "img3". Specular and shadows are reset, and each
                    // apply notifies listeners.
                    preferences.edit()
                            .putInt("picture_position", holder.getAdapterPosition())
                            .putString("picture", "img"+ holder.getAdapterPosition())
                            .putInt("specular", 60)
                            .putInt("shadows", 50)
                            .apply();
                    // Both orientation offsets return to 50, the same default loadParameters uses.
                    preferences.edit().putInt("bgpos0", 50).apply();
                    preferences.edit().putInt("bgpos1", 50).apply();
                    Toast.makeText(activity, "Background changed successfully", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

        }

        // Creates a view holder
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createImageHolder(viewGroup, i);
        }



        /**
         * Caches the row's image view so binding avoids repeated lookups.
         */
        public class ImageHolder extends RecyclerView.ViewHolder{
            ImageView image;

            public ImageHolder(View itemView) {
                super(itemView);
                image=itemView.findViewById(R.id.img_bg_row);
            }
        }
    }
}
