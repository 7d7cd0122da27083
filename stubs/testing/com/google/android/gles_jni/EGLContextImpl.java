package com.google.android.gles_jni;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Part of the GPU stand-in (see javax.microedition.khronos.egl.EGLContext in stubs/testing): in
 * place of the platform's EGL context, whose GL needs natives. Its GL answers GL_MAX_TEXTURE_SIZE
 * and hands out texture ids; every other GL call does nothing.
 */
public class EGLContextImpl extends EGLContext {
    static final int MAX_TEXTURE_SIZE = 4096;
    private static final AtomicInteger textures = new AtomicInteger();
    /**
     * All contexts share one GL here, unlike the platform's, one per context.
     */
    private static final GL GL_INSTANCE = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("glGetIntegerv") && (int) args[0] == GL10.GL_MAX_TEXTURE_SIZE) {
                    ((int[]) args[1])[(int) args[2]] = MAX_TEXTURE_SIZE;
                } else if (method.getName().equals("glGenTextures")) {
                    for (int i = 0; i < (int) args[0]; i++) {
                        ((int[]) args[1])[(int) args[2] + i] = textures.incrementAndGet();
                    }
                }
                return null;
            });

    /**
     * The handle is ignored; the platform class keeps it.
     */
    public EGLContextImpl(long handle) {
    }

    @Override
    public GL getGL() {
        return GL_INSTANCE;
    }
}
