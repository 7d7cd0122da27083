package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;

import com.b.a.d.c.l;
import com.b.a.e.g;
import com.b.a.e.m;

import java.io.InputStream;

/**
 * Stand-in (see e_2): a load of a model through its stream loader into a drawable.
 */
public class b_2<ModelType> extends c_2<ModelType, InputStream, Bitmap, Drawable> {

    b_2(Class<ModelType> modelClass, l<ModelType, InputStream> streamLoader,
        l<ModelType, ParcelFileDescriptor> fileDescriptorLoader, Context context, e_2 library,
        m tracker, g lifecycle, RequestManager.c registrar) {
        super(context, streamLoader, tracker);
    }

    /**
     * Sets the model to load.
     */
    public b_2<ModelType> a(ModelType model) {
        b(model);
        return this;
    }
}
