/*
 * Reports whether the device has an active network that is both available and connected, through
 * one eagerly created shared instance. Each isConnected call queries ConnectivityManager afresh
 * from the context it is given.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
    private static ConnectivityChecker instance = new ConnectivityChecker();
    ConnectivityManager connectivityManager;
    /**
     * Last computed result; it is returned when a query throws, so it stays false until a check
     * succeeds.
     */
    boolean connected = false;
    static Context appContext;

    public static ConnectivityChecker getInstance(Context ctx) {
        appContext = ctx;
        return instance;
    }

    public boolean isConnected(Context context) {

        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // A null NetworkInfo means there is no active network, which gives false.
            connected = networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected();
            return connected;
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }
}
