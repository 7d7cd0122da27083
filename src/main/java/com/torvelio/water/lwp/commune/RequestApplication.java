package com.torvelio.water.lwp.commune;

import android.app.Application;
import android.text.TextUtils;

import com.a.a.a.h;
import com.a.a.a.k;
import com.a.a.m;
import com.a.a.n;

public class RequestApplication extends Application
{
    public static final String TAG;
    private static RequestApplication mInstance;
    private h mImageLoader;
    private n mRequestQueue;
    
    static {
        TAG = "C20777XJI";
    }
    
    /**
     * Returns null until onCreate has run, because mInstance is set only there.
     */
    public static synchronized RequestApplication getInstance() {
        synchronized (RequestApplication.class) {
            return RequestApplication.mInstance;
        }
    }
    
    public <T> void addToRequestQueue(final m<T> request) {
        request.setTag(RequestApplication.TAG);
        this.getRequestQueue().a(request);
    }
    
    /**
     * A null or empty tag falls back to TAG, so these requests cancel together with those from the
     * one-argument overload.
     */
    public <T> void addToRequestQueue(final m<T> request, String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = RequestApplication.TAG;
        }
        request.setTag(tag);
        this.getRequestQueue().a(request);
    }
    
    public void cancelPendingRequests(final Object tag) {
        // If the queue was never created, there is nothing to cancel.
        if (this.mRequestQueue != null) {
            this.mRequestQueue.a(tag);
        }
    }
    
    public h getImageLoader() {
    	// Makes sure mRequestQueue is non-null before it is handed to the image loader.
    	this.getRequestQueue();
        if (this.mImageLoader == null) {
            this.mImageLoader = new h(this.mRequestQueue, new BitmapCache());
        }
        return this.mImageLoader;
    }
    
    public n getRequestQueue() {
        if (this.mRequestQueue == null) {
            this.mRequestQueue = k.a(this.getApplicationContext());
        }
        return this.mRequestQueue;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        RequestApplication.mInstance = this;
    }
}
