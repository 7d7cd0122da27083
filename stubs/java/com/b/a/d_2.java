package com.b.a;

import android.content.Context;

import com.b.a.d.c.l;
import com.b.a.e.g;
import com.b.a.e.m;

/**
 * Stand-in (see e_2): a load of a model through a loader that the caller gives.
 */
public class d_2<ModelType, DataType, ResourceType> extends c_2<ModelType, DataType, ResourceType, ResourceType> {

    d_2(Context context, e_2 library, Class<ModelType> modelClass, l<ModelType, DataType> loader,
        Class<DataType> dataClass, Class<ResourceType> resourceClass, m tracker, g lifecycle,
        RequestManager.c registrar) {
        super(context, loader, tracker);
    }
}
