/*
 * Tests the more-apps fetch: no request is sent while offline, a response is rejected for an error
 * flag or an incomplete entry, results for an activity that cannot take them are dropped, and
 * requests are tagged on the shared queue. The listeners are driven directly with JSON strings, so
 * no server is needed.
 */
package com.torvelio.water.lwp.commune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ween.livewallpaper.WaterMagicTouchLiveWallpaper.MainActivity;
import ween.livewallpaper.WaterMagicTouchLiveWallpaper.R;

/**
 * Offline, so that no request is sent unless a test sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDataFetcherTest {
    private MainActivity main;

    @Before
    public void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Created after the network is cut, so MainActivity's own fetch in onCreate finds no
        // connection.
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void noNetworkSkipsTheRequest() {
        // A queue that has handed out no sequence number yet has taken no request.
        assertEquals(1, RequestApplication.getInstance().getRequestQueue().getSequenceNumber());
    }

    @Test
    public void errorFlagOrAnEntryMissingAFieldLeavesTheGridEmpty() {
        ServiceDataFetcher fetcher = new ServiceDataFetcher(main, "1");
        ServiceDataFetcher.ServiceResponseListener listener = fetcher.new ServiceResponseListener();

        // Rejected for errFlag 1 even though its one entry has all three fields.
        listener.onResponse("{\"errFlag\":1,\"result\":[{\"app_name\":\"A\",\"app_packagename\":\"a\",\"app_icon\":\"i\"}]}");
        // Rejected because the entry lacks app_icon, despite errFlag 0.
        listener.onResponse("{\"errFlag\":0,\"result\":[{\"app_name\":\"A\",\"app_packagename\":\"a\"}]}");

        // A null adapter shows that onGridClickInterface was never reached.
        assertNull(((RecyclerView) main.findViewById(R.id.recycleview_more_apps)).getAdapter());
    }

    @Test
    public void resultsForAnActivityWithoutAListenerAreDropped() {
        // A plain Activity does not implement the callback interface; the test passes as long as
        // onResponse throws nothing.
        Activity plain = Robolectric.setupActivity(Activity.class);
        ServiceDataFetcher fetcher = new ServiceDataFetcher(plain, "1");

        fetcher.new ServiceResponseListener().onResponse(
                "{\"errFlag\":0,\"result\":[{\"app_name\":\"A\",\"app_packagename\":\"a\",\"app_icon\":\"i\"}]}");
    }

    @Test
    public void emptyTagFallsBackToTagAndCancelsWithIt() {
        RequestApplication app = RequestApplication.getInstance();
        // Null listeners are enough because the test checks only the tag and the cancel flag.
        StringRequest request = new StringRequest("http://127.0.0.1:9/", null, null);

        // The empty tag is replaced with RequestApplication.TAG, so a cancel by that tag reaches
        // this request.
        app.addToRequestQueue(request, "");
        app.cancelPendingRequests(RequestApplication.TAG);

        assertEquals(RequestApplication.TAG, request.getTag());
        assertTrue(request.isCanceled());
    }
}
