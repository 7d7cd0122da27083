/*
 * Posts a form request for a list of apps and passes the parsed list to a callback. The
 * constructor stores the activity and the request parameter, and adopts the activity as
 * GetServiceInterface when it implements it. It then calls init, which sends the request only when
 * ConnectivityChecker reports a connection. The response goes through ServiceResponseListener into
 * parsingJsonData, which fills arrayListService with ServiceData entries and calls
 * onGridClickInterface. Errors are ignored. The request goes through
 * RequestApplication.getInstance(), so the application's onCreate must already have run.
 */
package com.torvelio.water.lwp.commune;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ween.livewallpaper.WaterMagicTouchLiveWallpaper.ConnectivityChecker;

public class ServiceDataFetcher
{
    Activity parentContext;
    /**
     * Sent as the adtype form field.
     */
    String mParams;
    private String packageName;
    /**
     * Only parsingJsonData fills this list, and it is handed to the callback as the same list
     * object.
     */
    private ArrayList<ServiceData> arrayListService;
    private GetServiceInterface getServiceInterface;
    private OverrideLoader overrideLoader;
    
    public ServiceDataFetcher(final Activity parentContext, final String mParams) {
        this.packageName = "";
        this.parentContext = parentContext;
        this.mParams = mParams;
        this.packageName = this.parentContext.getPackageName();
        this.overrideLoader = new OverrideLoader(this.parentContext);
        this.arrayListService = new ArrayList<ServiceData>();
        // The field is still null here, so this call leaves the listener unset. The check below
        // then assigns the activity when it implements the interface.
        this.settingInterfaceListner(this.getServiceInterface);
        if (this.parentContext instanceof GetServiceInterface) {
            this.getServiceInterface = (GetServiceInterface)this.parentContext;
        }
        // init runs after the listener is chosen, so a response delivered later finds it in place.
        this.init();
    }
    
    private void callServiceData() {
        try {
            // The request URL is supplied by the native library.
            RequestApplication.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, this.overrideLoader.JNIBitmapGet(), new ServiceResponseListener(), new IgnoreErrorListener()) {
                @Override
                public String getBodyContentType() {
                    // This matches the form-encoded body that Volley builds from getParams.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
                
                @Override
                protected Map<String, String> getParams() {
                    final HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("adtype", ServiceDataFetcher.this.mParams);
                    hashMap.put("packagename", ServiceDataFetcher.this.parentContext.getPackageName());
                    return hashMap;
                }
            });
        }
        catch (Exception ex) {
            // Failures while building or queuing the request are printed and swallowed, including
            // a null instance from getInstance before onCreate.
            ex.printStackTrace();
        }
    }
    
    private void init() {
        // Without a connection, no request is sent and the callback never fires.
        if (ConnectivityChecker.getInstance(this.parentContext).isConnected(this.parentContext)) {
            this.callServiceData();
        }
    }
    
    private void parsingJsonData(final String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            // Entries are read only when errFlag is 0; any other value leaves the list empty and
            // skips the callback. A missing key or a wrong type throws JSONException, which the
            // catch below prints.
            if (jsonObject.getInt("errFlag") == 0) {
                final JSONArray jsonArray = jsonObject.getJSONArray("result");
                // For example, a result array of two objects adds two ServiceData items in array
                // order. If the second object lacks app_icon, the first is already added, but the
                // callback is never reached.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    final JSONObject appObject = jsonArray.getJSONObject(i);
                    final String appName = appObject.getString("app_name");
                    final String appPackageName = appObject.getString("app_packagename");
                    final String appIcon = appObject.getString("app_icon");
                    final ServiceData serviceData = new ServiceData();
                    serviceData.setApplicationName(appName);
                    serviceData.setPackageName(appPackageName);
                    serviceData.setAppLogo(appIcon);
                    this.arrayListService.add(serviceData);
                }
                if (this.getServiceInterface != null) {
                    this.getServiceInterface.onGridClickInterface(this.arrayListService);
                }
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    
    public void settingInterfaceListner(final GetServiceInterface getServiceInterface) {
        // Replaces the callback, so a listener set after construction receives later results, and
        // passing null stops delivery.
        this.getServiceInterface = getServiceInterface;
    }
    
    class ServiceResponseListener implements Response.Listener<String>
    {
        @Override
        public void onResponse(final String response) {
            ServiceDataFetcher.this.parsingJsonData(response);
        }
    }
    
    class IgnoreErrorListener implements Response.ErrorListener
    {
        /**
         * Failures are dropped: no callback fires and the list stays as it was.
         */
        @Override
        public void onErrorResponse(final VolleyError error) {
        }
    }
    
    public interface GetServiceInterface
    {
        void onGridClickInterface(final ArrayList<ServiceData> services);
    }
    
    /**
     * A non-static inner class, so each instance needs an enclosing ServiceDataFetcher.
     */
    public class ServiceData
    {
        String appLogo;
        String applicationName;
        String packageName;
        
        public ServiceData() {
            this.appLogo = "";
            this.applicationName = "";
            this.packageName = "";
        }
        
        public String getAppLogo() {
            return this.appLogo;
        }
        
        public String getApplicationName() {
            return this.applicationName;
        }
        
        public String getPackageName() {
            return this.packageName;
        }
        
        public void setAppLogo(final String appLogo) {
            this.appLogo = appLogo;
        }
        
        public void setApplicationName(final String applicationName) {
            this.applicationName = applicationName;
        }
        
        public void setPackageName(final String packageName) {
            this.packageName = packageName;
        }
    }
}
