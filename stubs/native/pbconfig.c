/*
 * Stand-in for the app's native configuration library "pbconfig" (loaded by PbConf through
 * System.loadLibrary). The real library's values are hidden and are not used here: each native
 * returns a plain value from a setting, the environment variable named below, or a made-up
 * default. Nothing is decoded. The index argument picks an entry; every index gives the same
 * setting here.
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name, const char *fallback) {
    const char *value = getenv(name);
    if (value == NULL || value[0] == '\0') {
        value = fallback;
    }
    return (*env)->NewStringUTF(env, value);
}

JNIEXPORT jstring JNICALL Java_com_elrinix_app_podcast_PbConf_baseUrl(JNIEnv *env, jclass cls, jint index) {
    return setting(env, "PBCONFIG_BASE_URL", "http://127.0.0.1:8765/");
}

JNIEXPORT jstring JNICALL Java_com_elrinix_app_podcast_PbConf_apiKey(JNIEnv *env, jclass cls, jint index) {
    return setting(env, "PBCONFIG_API_KEY", "stub-key");
}

JNIEXPORT jstring JNICALL Java_com_elrinix_app_podcast_PbConf_apiSec(JNIEnv *env, jclass cls, jint index) {
    return setting(env, "PBCONFIG_API_SEC", "stub-secret");
}
