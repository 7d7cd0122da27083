/*
 * Stand-in for the native water renderer, libwatertouch, behind WaterTouchRenderer's native
 * methods (README, "Stand-ins"). It draws nothing: it prints each call with its values on
 * System.out, except frames, which it counts and prints on finalize.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static long frames;

static void say(JNIEnv *env, const char *format, ...)
{
    char line[256];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
                                            "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_syvafen_watertouch_WaterTouchRenderer_##name

NATIVE(nativeOnSurfaceCreated)(JNIEnv *env, jobject self)
{
    say(env, "renderer: surface created");
}

NATIVE(nativeOnSurfaceChanged)(JNIEnv *env, jobject self, jint width, jint height)
{
    say(env, "renderer: surface changed %dx%d", width, height);
}

NATIVE(nativeOnDrawFrame)(JNIEnv *env, jobject self, jint rotation)
{
    frames++;
}

NATIVE(nativeOnTouch)(JNIEnv *env, jobject self, jint x, jint y)
{
    say(env, "renderer: touch %d,%d", x, y);
}

NATIVE(nativeOnFinalize)(JNIEnv *env, jobject self)
{
    say(env, "renderer: finalize after %ld frames", frames);
}

NATIVE(nativeSetParameters)(JNIEnv *env, jobject self, jint image, jint water, jint specular,
                            jint coupling, jint overlay, jboolean resetVelocity)
{
    say(env, "renderer: parameters image=%d water=%d specular=%d coupling=%d overlay=%d reset=%d",
        image, water, specular, coupling, overlay, resetVelocity);
}

NATIVE(nativeSetBackgroundParameters)(JNIEnv *env, jobject self, jfloat aspect)
{
    say(env, "renderer: background aspect %.4f", aspect);
}

NATIVE(nativeConfigureSensors)(JNIEnv *env, jobject self, jboolean accelerometer, jint parallax)
{
    say(env, "renderer: sensors accelerometer=%d parallax=%d", accelerometer, parallax);
}
