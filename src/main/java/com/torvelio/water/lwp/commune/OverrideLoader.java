/*
 * Loads the native library BitmapLoad when the class initialises, and exposes JNIBitmapGet, a
 * native method that returns a String.
 */
package com.torvelio.water.lwp.commune;

import android.content.Context;

public class OverrideLoader
{
    Context parentContext;
    
    static {
        System.loadLibrary("BitmapLoad");
    }
    
    public OverrideLoader(final Context parentContext) {
        this.parentContext = parentContext;
    }
    
    public native String JNIBitmapGet();
}
