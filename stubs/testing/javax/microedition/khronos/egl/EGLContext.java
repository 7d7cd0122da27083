package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the GPU under Robolectric (README, "Stand-ins"), which has no EGL or GL natives.
 * Robolectric loads javax.* outside its sandbox, where no shadow reaches, so this class and
 * com.google.android.gles_jni.EGLContextImpl come first on the test class path in place of the
 * platform's. getEGL() gives an EGL10 whose display, config, contexts and window surfaces are
 * plain objects, and whose calls all succeed. It prints the context's release and the display's
 * termination on System.out.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "eglGetDisplay":
                        return new EGLDisplay() {
                        };
                    // Any attribute list gets one config and a count of 1, where real EGL returns
                    // only configs that match.
                    case "eglChooseConfig":
                        ((EGLConfig[]) args[2])[0] = new EGLConfig() {
                        };
                        ((int[]) args[4])[0] = 1;
                        return true;
                    case "eglCreateContext":
                        return new EGLContextImpl(1);
                    case "eglCreateWindowSurface":
                        return new EGLSurface() {
                        };
                    case "eglDestroyContext":
                    case "eglTerminate":
                        System.out.println("egl: " + method.getName());
                        return true;
                    default:
                        return method.getReturnType() == boolean.class ? true : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
