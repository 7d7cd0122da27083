package com.b.a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.b.a.d.c.l;
import com.b.a.e.g;
import com.b.a.e.h;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the image loading library that com.b.a.RequestManager belongs to (README,
 * "Stand-ins"); with the other classes under com.b.a in stubs/ it has only the members that
 * RequestManager and Background call. Each activity gets one RequestManager, whose lifecycle
 * follows the activity's start, stop and destroy. Models are resource ids, read from the app's
 * resources; there is no memory or disk cache.
 */
public class e_2 {
    private static e_2 instance;
    private static final Map<Activity, RequestManager> managers = new WeakHashMap<>();

    public static synchronized e_2 a(Context context) {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    public static RequestManager a(Activity activity) {
        RequestManager manager = managers.get(activity);
        if (manager == null) {
            manager = new RequestManager(activity, new ActivityLifecycle(activity), new com.b.a.e.l() {
            });
            managers.put(activity, manager);
        }
        return manager;
    }

    /**
     * The loader that opens a model as a stream: resource ids only, null for other models.
     */
    @SuppressWarnings("unchecked")
    public static <T> l<T, InputStream> a(Class<T> modelClass, Context context) {
        if (modelClass != Integer.class) {
            return null;
        }
        final Resources resources = context.getResources();
        return (l<T, InputStream>) new l<Integer, InputStream>() {
            public InputStream a(Integer model) {
                return resources.openRawResource(model);
            }
        };
    }

    /**
     * The loader that opens a model as a file descriptor: none is known.
     */
    public static <T> l<T, ParcelFileDescriptor> b(Class<T> modelClass, Context context) {
        return null;
    }

    /**
     * Clears the memory cache, of which this stand-in has none.
     */
    public void e() {
    }

    /**
     * Trims the memory cache to the given level, of which this stand-in has none.
     */
    public void a(int level) {
    }

    /**
     * Forwards one activity's start, stop and destroy to the listeners, and forgets the
     * activity's RequestManager when it is destroyed.
     */
    private static class ActivityLifecycle implements g, Application.ActivityLifecycleCallbacks {
        private final Activity activity;
        private final List<h> listeners = new ArrayList<>();

        ActivityLifecycle(Activity activity) {
            this.activity = activity;
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }

        @Override
        public void a(h listener) {
            listeners.add(listener);
        }

        @Override
        public void onActivityStarted(Activity started) {
            if (started == activity) {
                for (h listener : listeners) listener.d();
            }
        }

        @Override
        public void onActivityStopped(Activity stopped) {
            if (stopped == activity) {
                for (h listener : listeners) listener.e();
            }
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            if (destroyed == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                managers.remove(activity);
                for (h listener : listeners) listener.f();
            }
        }

        @Override
        public void onActivityCreated(Activity created, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity resumed) {
        }

        @Override
        public void onActivityPaused(Activity paused) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
        }
    }
}
