package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the mobile ads SDK's banner view (README, "Stand-ins"): an empty view that layouts
 * can hold, as tall as the ad it shows, which is none. No ad is requested.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        // Unlike the SDK, this ignores the adSize and adUnitId attributes.
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void loadAd(AdRequest request) {
    }
}
