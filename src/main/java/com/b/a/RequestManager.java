package com.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.b.a.e.g;
import com.b.a.e.h;
import com.b.a.e.l;
import com.b.a.e.m;

public class RequestManager implements h
{
    private final Context a_4;
    private final l c;
    private final g b_3;
    private a g;
    private final e_2 e;
    private final c f;
    private final m d;
    
    public RequestManager(final Context context, final g lifecycle, final l node) {
        this(context, lifecycle, node, new m(), new com.b.a.e.d());
    }
    
    /**
     * Keeps the application context, not the one passed in, so the manager does not hold on to an
     * activity.
     */
    RequestManager(final Context context, final g lifecycle, final l node, final m tracker, final com.b.a.e.d monitorFactory) {
        this.a_4 = context.getApplicationContext();
        this.b_3 = lifecycle;
        this.c = node;
        this.d = tracker;
        this.e = e_2.a(context);
        this.f = new c();
        final com.b.a.e.c connectivityMonitor = monitorFactory.a(context, new d(tracker));
        // Register on the main thread when com.b.a.j.h.c() reports that this is required.
        if (com.b.a.j.h.c()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    lifecycle.a(RequestManager.this);
                }
            });
        }
        else {
            lifecycle.a(this);
        }
        // The connectivity monitor is always registered directly, whichever path was taken above.
        lifecycle.a(connectivityMonitor);
    }
    
    private <T> b_2<T> a(final Class<T> clazz) {
        final com.b.a.d.c.l modelLoader = e_2.a(clazz, this.a_4);
        final com.b.a.d.c.l modelLoader2 = e_2.b(clazz, this.a_4);
        // A null class passes unchecked. Any other class needs at least one of the two loaders.
        if (clazz != null && modelLoader == null && modelLoader2 == null) {
            throw new IllegalArgumentException("Unknown type " + clazz + ". You must provide a Model of a type for which there is a registered ModelLoader, if you are using a custom model, you must first call Glide#register with a ModelLoaderFactory for your custom model class");
        }
        final c registrar = this.f;
        return registrar.a(new b_2<>(clazz, modelLoader, modelLoader2, this.a_4, this.e, this.d, this.b_3, this.f));
    }
    
    // Returns the runtime class of the model, or null for a null model.
    private static <T> Class<T> b(final T t) {
        if (t != null) {
            return (Class<T>) t.getClass();
        }
        return null;
    }
    
    public void a() {
        this.e.e();
    }
    
    /**
     * Starts from the builder made in g() and then applies n to it.
     */
    public b_2<Integer> a(final Integer n) {
        return (b_2) this.g().a(n);
    }
    
    public <A, T> b<A, T> a(final com.b.a.d.c.l<A, T> loader, final Class<T> clazz) {
        return new b<>(loader, clazz);
    }
    
    /**
     * Lifecycle callbacks forward to the tracker: d() through c() and e() through b().
     */
    @Override
    public void d() {
        this.c();
    }
    
    @Override
    public void e() {
        this.b();
    }
    
    @Override
    public void f() {
        this.d.c();
    }
    
    public b_2<Integer> g() {
        return (b_2) this.a(Integer.class).a(com.b.a.i.a.a(this.a_4));
    }
    
    public void b() {
        com.b.a.j.h.a();
        this.d.a();
    }
    
    public void c() {
        com.b.a.j.h.a();
        this.d.b();
    }
    
    public void a(final int n) {
        this.e.a(n);
    }
    
    private static class d implements com.b.a.e.c.a
    {
        private final m a;
        
        public d(final m tracker) {
            this.a = tracker;
        }
        
        @Override
        public void a(final boolean connected) {
            // Only a regained connection reaches the tracker. Losing the connection is ignored.
            if (connected) {
                this.a.d();
            }
        }
    }
    
    /**
     * Receives each builder that passes through c.a while it is held in g.
     */
    public interface a
    {
        <T> void a(final c_2<T, ?, ?, ?> builder);
    }
    
    public final class b<A, T>
    {
        private final com.b.a.d.c.l<A, T> b_3;
        private final Class<T> c;
        
        b(final com.b.a.d.c.l<A, T> loader, final Class<T> clazz) {
            this.b_3 = loader;
            this.c = clazz;
        }
        
        public b<A, T>.a a(final A model)
        {
            return new a(model);
        }
        
        public final class a
        {
            private final boolean d;
            private final A b_3;
            private final Class<A> c;
            
            a(final A model) {
                // d is always true here, so every builder from a(Class) gets the model through
                // request.b, even a null one.
                this.d = true;
                this.b_3 = model;
                this.c = RequestManager.b(model);
            }
            
            public <Z> d_2<A, T, Z> a(final Class<Z> clazz) {
                // The builder passes through f, so a listener in g sees it before it is returned.
                d_2<A, T, Z> request = RequestManager.this.f.a(new d_2<>(RequestManager.this.a_4, RequestManager.this.e, this.c, b.this.b_3, b.this.c, clazz, RequestManager.this.d, RequestManager.this.b_3, RequestManager.this.f));
                if (this.d) {
                    request.b(this.b_3);
                }
                return request;
            }
        }
    }
    
    class c
    {
        // Hands each new builder to the listener g, if one is set.
        public <A, X extends c_2<A, ?, ?, ?>> X a(final X builder) {
            if (RequestManager.this.g != null) {
                RequestManager.this.g.a(builder);
            }
            return builder;
        }
    }
}
