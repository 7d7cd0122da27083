/*
 * An Application subclass that keeps one lazily created Volley RequestQueue and ImageLoader. It
 * stores itself in a static field in onCreate, so other classes reach it through getInstance.
 * Requests are tagged before they are queued, so they can later be cancelled together by tag.
 */
package com.torvelio.water.lwp.commune;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestApplication extends Application
{
    public static final String TAG;
    private static RequestApplication mInstance;
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    
    static {
        TAG = "C20777XJI";
    }
    
    /**
     * Returns null until onCreate has run.
     */
    public static synchronized RequestApplication getInstance() {
        synchronized (RequestApplication.class) {
            return RequestApplication.mInstance;
        }
    }
    
    public <T> void addToRequestQueue(final Request<T> request) {
        request.setTag(RequestApplication.TAG);
        this.getRequestQueue().add(request);
    }
    
    public <T> void addToRequestQueue(final Request<T> request, String tag) {
        // A null or empty tag falls back to TAG, which puts the request in the same group as the
        // one-argument overload.
        if (TextUtils.isEmpty(tag)) {
            tag = RequestApplication.TAG;
        }
        request.setTag(tag);
        this.getRequestQueue().add(request);
    }
    
    public void cancelPendingRequests(final Object tag) {
        // If the queue was never created, no request can have been queued, so there is nothing to
        // cancel.
        if (this.mRequestQueue != null) {
            this.mRequestQueue.cancelAll(tag);
        }
    }
    
    public ImageLoader getImageLoader() {
    	// This call only ensures mRequestQueue exists, because the ImageLoader constructor below
    	// reads the field directly.
    	this.getRequestQueue();
        if (this.mImageLoader == null) {
            this.mImageLoader = new ImageLoader(this.mRequestQueue, new BitmapCache());
        }
        return this.mImageLoader;
    }
    
    public RequestQueue getRequestQueue() {
        if (this.mRequestQueue == null) {
            this.mRequestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }
        return this.mRequestQueue;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        RequestApplication.mInstance = this;
    }
}
