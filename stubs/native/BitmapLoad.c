/*
 * Stand-in for the native library behind OverrideLoader.JNIBitmapGet, libBitmapLoad, which
 * gives the address of the "more apps" service (README, "Stand-ins"). It holds no address: it
 * returns the system property moreapps.address, which the start command and the tests point at
 * the local stand-in server, or null when that is not set.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_torvelio_water_lwp_commune_OverrideLoader_JNIBitmapGet(JNIEnv *env, jobject self)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    return (*env)->CallStaticObjectMethod(env, system, getProperty,
                                          (*env)->NewStringUTF(env, "moreapps.address"));
}
