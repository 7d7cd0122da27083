package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.b.a.d.c.l;
import com.b.a.e.m;

import java.io.InputStream;

/**
 * Stand-in (see e_2): one load being built, then run. a(ImageView) shows the placeholder and
 * hands the load to the tracker, which starts it unless requests are paused. The load decodes
 * what the loader opens for the model and shows it, or the error drawable when that fails.
 */
public class c_2<ModelType, DataType, ResourceType, TranscodeType> implements m.Request {
    private final Context context;
    private final l<ModelType, DataType> loader;
    private final m tracker;
    private ModelType model;
    private int placeholderId;
    private int errorId;
    private ImageView view;
    private boolean complete;

    c_2(Context context, l<ModelType, DataType> loader, m tracker) {
        this.context = context;
        this.loader = loader;
        this.tracker = tracker;
    }

    /**
     * Sets the model to load.
     */
    public c_2<ModelType, DataType, ResourceType, TranscodeType> b(ModelType model) {
        this.model = model;
        return this;
    }

    /**
     * Sets the key that marks cached results as current; there is no cache here.
     */
    public c_2<ModelType, DataType, ResourceType, TranscodeType> a(com.b.a.i.a signature) {
        return this;
    }

    /**
     * Sets the drawable shown while loading.
     */
    public c_2<ModelType, DataType, ResourceType, TranscodeType> b(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    /**
     * Sets the drawable shown when the load fails.
     */
    public c_2<ModelType, DataType, ResourceType, TranscodeType> a(int errorId) {
        this.errorId = errorId;
        return this;
    }

    /**
     * Loads into the view. A later load into the same view takes it over.
     */
    public void a(ImageView view) {
        this.view = view;
        view.setTag(this);
        view.setImageResource(placeholderId);
        tracker.a(this);
    }

    @Override
    public void begin() {
        if (view.getTag() != this) {
            return;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream((InputStream) loader.a(model));
            if (bitmap == null) {
                throw new IllegalArgumentException("cannot decode " + model);
            }
            view.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
            complete = true;
        } catch (Exception e) {
            view.setImageResource(errorId);
        }
    }

    @Override
    public void clear() {
        if (view.getTag() == this) {
            view.setImageDrawable(null);
        }
        complete = false;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }
}
