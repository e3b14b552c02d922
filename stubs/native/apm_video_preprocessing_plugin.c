/*
 * Stand-in for the project's own native video preprocessing plugin,
 * libapm-video-preprocessing-plugin (classroom ApmVideoPreprocessingPlugin). No frames pass
 * through it here; it keeps what it is told: beauty/green-screen preprocessing with its
 * intensity and seven parameters, the flip of frames of a given width, whether processing is on,
 * the video path, whether recording is on, and how many PNG conversions were asked for since the
 * last reset.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <pthread.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int preprocessing = 0, green = 0, processing = 0, recording = 0;
static float intensity = 0, params[7];
static int flip_width = 0, flip_h = 0, flip_v = 0;
static char video_path[4096];
static int png_requests = 0;

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_ApmVideoPreprocessingPlugin_enablePreProcessingVideo(JNIEnv *env, jclass clazz,
        jboolean enable, jboolean enable_green, jfloat value,
        jfloat j1, jfloat j2, jfloat j3, jfloat j4, jfloat j5, jfloat j6, jfloat j7) {
    (void) env; (void) clazz;
    pthread_mutex_lock(&lock);
    preprocessing = enable;
    green = enable_green;
    intensity = value;
    params[0] = j1; params[1] = j2; params[2] = j3; params[3] = j4; params[4] = j5; params[5] = j6; params[6] = j7;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_ApmVideoPreprocessingPlugin_enablePreProcessingFlip(JNIEnv *env, jclass clazz,
        jint width, jboolean h, jboolean v) {
    (void) env; (void) clazz;
    pthread_mutex_lock(&lock);
    flip_width = width;
    flip_h = h;
    flip_v = v;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_ApmVideoPreprocessingPlugin_enableVideoProcess(JNIEnv *env, jclass clazz, jboolean on) {
    (void) env; (void) clazz;
    pthread_mutex_lock(&lock);
    processing = on;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_ApmVideoPreprocessingPlugin_setVideoPath(JNIEnv *env, jclass clazz, jstring path) {
    const char *c;
    (void) clazz;
    pthread_mutex_lock(&lock);
    if (path == NULL) {
        video_path[0] = 0;
    } else {
        c = (*env)->GetStringUTFChars(env, path, NULL);
        snprintf(video_path, sizeof video_path, "%s", c);
        (*env)->ReleaseStringUTFChars(env, path, c);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_ApmVideoPreprocessingPlugin_setVideoToPng(JNIEnv *env, jclass clazz) {
    (void) env; (void) clazz;
    pthread_mutex_lock(&lock);
    if (video_path[0]) png_requests++;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_ApmVideoPreprocessingPlugin_setIsRecordVideo(JNIEnv *env, jclass clazz, jboolean on) {
    (void) env; (void) clazz;
    pthread_mutex_lock(&lock);
    recording = on;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_ApmVideoPreprocessingPlugin_resetVideo(JNIEnv *env, jclass clazz) {
    (void) env; (void) clazz;
    pthread_mutex_lock(&lock);
    recording = 0;
    processing = 0;
    png_requests = 0;
    video_path[0] = 0;
    pthread_mutex_unlock(&lock);
}
