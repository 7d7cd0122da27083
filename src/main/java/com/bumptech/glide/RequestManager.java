/*
 * Builds image load requests for a model type and ties their running state to a lifecycle and to
 * network connectivity. The constructor wires one RequestTracker into the lifecycle, where start
 * resumes requests, stop pauses them and destroy clears them. The same tracker goes into a
 * connectivity monitor whose listener restarts requests when the connection comes back. Every
 * builder made here passes through OptionsApplier, which hands it to the DefaultOptions listener
 * held in options when one is set. loadGeneric finds stream and file-descriptor model loaders for
 * a class and rejects a non-null class for which it finds neither.
 */
package com.bumptech.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.manager.RequestTracker;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.bumptech.glide.util.Util;

public class RequestManager implements LifecycleListener
{
    private final Context context;
    private final RequestManagerTreeNode treeNode;
    private final Lifecycle lifecycle;
    /**
     * OptionsApplier reads this on every apply call, and while it is null, builders pass through
     * unchanged.
     */
    private DefaultOptions options;
    private final Glide glide;
    private final OptionsApplier optionsApplier;
    private final RequestTracker requestTracker;
    
    public RequestManager(final Context context, final Lifecycle lifecycle, final RequestManagerTreeNode node) {
        this(context, lifecycle, node, new RequestTracker(), new ConnectivityMonitorFactory());
    }
    
    RequestManager(final Context context, final Lifecycle lifecycle, final RequestManagerTreeNode node, final RequestTracker tracker, final ConnectivityMonitorFactory monitorFactory) {
        // Only the application context is stored, so an activity passed in is not kept by this
        // field. Glide.get and monitorFactory.build still receive the original context.
        this.context = context.getApplicationContext();
        this.lifecycle = lifecycle;
        this.treeNode = node;
        this.requestTracker = tracker;
        this.glide = Glide.get(context);
        this.optionsApplier = new OptionsApplier();
        // The connectivity listener shares the tracker used by the lifecycle callbacks, so both
        // act on one set of requests.
        final ConnectivityMonitor connectivityMonitor = monitorFactory.build(context, new RequestManagerConnectivityListener(tracker));
        // Register on the main thread when called from a background thread.
        if (Util.isOnBackgroundThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    lifecycle.addListener(RequestManager.this);
                }
            });
        }
        else {
            lifecycle.addListener(this);
        }
        // The monitor is added on the calling thread, unlike this manager. From a background
        // thread, it can therefore be registered before the posted registration of this manager
        // runs.
        lifecycle.addListener(connectivityMonitor);
    }
    
    /**
     * A null class, which getSafeClass returns for a null model, skips the check and goes on with
     * whatever loaders were found. For a non-null class, two null lookups throw. For example,
     * Integer.class passes when at least one loader is found for it.
     */
    private <T> DrawableTypeRequest<T> loadGeneric(final Class<T> clazz) {
        final ModelLoader streamModelLoader = Glide.buildStreamModelLoader(clazz, this.context);
        final ModelLoader fileDescriptorModelLoader = Glide.buildFileDescriptorModelLoader(clazz, this.context);
        if (clazz != null && streamModelLoader == null && fileDescriptorModelLoader == null) {
            throw new IllegalArgumentException("Unknown type " + clazz + ". You must provide a Model of a type for which there is a registered ModelLoader, if you are using a custom model, you must first call Glide#register with a ModelLoaderFactory for your custom model class");
        }
        // The builder shares this manager's tracker, lifecycle and optionsApplier, and goes
        // through apply before it is returned.
        return this.optionsApplier.apply(new DrawableTypeRequest<>(clazz, streamModelLoader, fileDescriptorModelLoader, this.context, this.glide, this.requestTracker, this.lifecycle, this.optionsApplier));
    }
    
    // Returns the runtime class of the model, or null for a null model.
    private static <T> Class<T> getSafeClass(final T t) {
        if (t != null) {
            return (Class<T>) t.getClass();
        }
        return null;
    }
    
    public void onLowMemory() {
        this.glide.clearMemory();
    }
    
    /**
     * Starts from the builder made in fromResource() and then applies n to it.
     */
    public DrawableTypeRequest<Integer> load(final Integer n) {
        return (DrawableTypeRequest<Integer>) this.fromResource().load(n);
    }
    
    /**
     * Nothing loads yet: the model comes later through load, and the target class through as.
     */
    public <A, T> GenericModelRequest<A, T> using(final ModelLoader<A, T> loader, final Class<T> clazz) {
        return new GenericModelRequest<>(loader, clazz);
    }
    
    /**
     * Lifecycle callbacks forward to the tracker: onStart() through resumeRequests() and onStop()
     * through pauseRequests().
     */
    @Override
    public void onStart() {
        this.resumeRequests();
    }
    
    @Override
    public void onStop() {
        this.pauseRequests();
    }
    
    /**
     * Unlike onStop, this hands the tracker's requests to clearRequests instead of pausing them,
     * once the lifecycle ends.
     */
    @Override
    public void onDestroy() {
        this.requestTracker.clearRequests();
    }
    
    public DrawableTypeRequest<Integer> fromResource() {
        // Each resource builder gets the application-version signature, so results cached for a
        // resource id are also keyed by that signature.
        return (DrawableTypeRequest<Integer>) this.loadGeneric(Integer.class).signature(ApplicationVersionSignature.obtain(this.context));
    }
    
    public void pauseRequests() {
        // Util.assertMainThread requires the main thread here. onStop and onStart reach this
        // method and resumeRequests as well.
        Util.assertMainThread();
        this.requestTracker.pauseRequests();
    }
    
    public void resumeRequests() {
        Util.assertMainThread();
        this.requestTracker.resumeRequests();
    }
    
    public void onTrimMemory(final int n) {
        // The level n goes unchanged to Glide.trimMemory.
        this.glide.trimMemory(n);
    }
    
    private static class RequestManagerConnectivityListener implements ConnectivityMonitor.ConnectivityListener
    {
        private final RequestTracker requestTracker;
        
        public RequestManagerConnectivityListener(final RequestTracker tracker) {
            this.requestTracker = tracker;
        }
        
        @Override
        public void onConnectivityChanged(final boolean connected) {
            // Only a change to connected does anything, restarting requests; losing the connection
            // leaves them as they are.
            if (connected) {
                this.requestTracker.restartRequests();
            }
        }
    }
    
    /**
     * Receives each builder that passes through OptionsApplier.apply while it is held in options.
     */
    public interface DefaultOptions
    {
        <T> void apply(final GenericRequestBuilder<T, ?, ?, ?> builder);
    }
    
    /**
     * Holds the loader and data class chosen through using(). load then fixes the model, and as
     * picks the transcode class, which yields a GenericTranscodeRequest.
     */
    public final class GenericModelRequest<A, T>
    {
        private final ModelLoader<A, T> modelLoader;
        private final Class<T> dataClass;
        
        GenericModelRequest(final ModelLoader<A, T> loader, final Class<T> clazz) {
            this.modelLoader = loader;
            this.dataClass = clazz;
        }
        
        public GenericModelRequest<A, T>.GenericTypeRequest load(final A model)
        {
            return new GenericTypeRequest(model);
        }
        
        public final class GenericTypeRequest
        {
            private final boolean providedModel;
            private final A model;
            private final Class<A> modelClass;
            
            GenericTypeRequest(final A model) {
                // providedModel is always true here, so every builder from as(Class) gets the
                // model through request.load, even a null one.
                this.providedModel = true;
                this.model = model;
                // modelClass is null when model is null, through getSafeClass.
                this.modelClass = RequestManager.getSafeClass(model);
            }
            
            public <Z> GenericTranscodeRequest<A, T, Z> as(final Class<Z> clazz) {
                // The builder passes through optionsApplier, so a listener in options sees it
                // before it is returned.
                GenericTranscodeRequest<A, T, Z> request = RequestManager.this.optionsApplier.apply(new GenericTranscodeRequest<>(RequestManager.this.context, RequestManager.this.glide, this.modelClass, GenericModelRequest.this.modelLoader, GenericModelRequest.this.dataClass, clazz, RequestManager.this.requestTracker, RequestManager.this.lifecycle, RequestManager.this.optionsApplier));
                if (this.providedModel) {
                    request.load(this.model);
                }
                return request;
            }
        }
    }
    
    /**
     * The manager creates one instance and passes it into each builder from loadGeneric and as, so
     * those builders apply options through the same object.
     */
    class OptionsApplier
    {
        // Hands each new builder to the listener options, if one is set.
        public <A, X extends GenericRequestBuilder<A, ?, ?, ?>> X apply(final X builder) {
            if (RequestManager.this.options != null) {
                RequestManager.this.options.apply(builder);
            }
            return builder;
        }
    }
}
