/*
 * Stand-in for the project's own native video frame tool, libapm-video-frame-handle-tool
 * (classroom VideoFrameHandleTool). No frames are reshaped here; the tool keeps the settings it
 * is given (sdk brand, perspective correction with its four corners per frame type, mirror mask
 * per frame type) and records local frames: after _enableRecordLocalI420Frame(dir), each
 * _recordI420Frame writes the frame's luma plane as a grayscale PNG into dir, numbered after the
 * opening cover 000.png (001.png, 002.png, ...). getRecordCount() is the number of pictures of
 * that sequence so far including the cover, i.e. the number the next picture (the closing cover)
 * gets.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <pthread.h>

#include "png_gray.h"

#define FRAME_TYPES 3

typedef struct {
    int perspec;
    int with_mirror;
    int local_view_mirror;
    int uid;
    float corners[8];
    int mirror_mask;
} frame_settings_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int sdk_brand = -1;
static frame_settings_t settings[FRAME_TYPES];
static char record_dir[4096];
static int recorded = 0;

static frame_settings_t *of(jint frame_type) {
    return frame_type >= 0 && frame_type < FRAME_TYPES ? &settings[frame_type] : NULL;
}

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_VideoFrameHandleTool__1init(JNIEnv *env, jclass clazz, jint brand) {
    (void) env; (void) clazz;
    pthread_mutex_lock(&lock);
    sdk_brand = brand;
    memset(settings, 0, sizeof settings);
    record_dir[0] = 0;
    recorded = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_VideoFrameHandleTool__1enablePerspec(JNIEnv *env, jclass clazz, jint uid,
        jboolean with_mirror, jboolean local_view_mirror, jint frame_type,
        jfloat ltx, jfloat lty, jfloat rtx, jfloat rty, jfloat lbx, jfloat lby, jfloat rbx, jfloat rby) {
    frame_settings_t *s;
    (void) env; (void) clazz;
    pthread_mutex_lock(&lock);
    s = of(frame_type);
    if (s) {
        s->perspec = 1;
        s->uid = uid;
        s->with_mirror = with_mirror;
        s->local_view_mirror = local_view_mirror;
        s->corners[0] = ltx; s->corners[1] = lty; s->corners[2] = rtx; s->corners[3] = rty;
        s->corners[4] = lbx; s->corners[5] = lby; s->corners[6] = rbx; s->corners[7] = rby;
    }
    pthread_mutex_unlock(&lock);
}

/* Frame type 1 (local) and 2 (remote) are told apart by uid for the remote side only. */
JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_VideoFrameHandleTool_disablePerspec(JNIEnv *env, jclass clazz, jboolean with_mirror, jint uid) {
    int t;
    (void) env; (void) clazz;
    pthread_mutex_lock(&lock);
    for (t = 1; t < FRAME_TYPES; t++) {
        if (t == 1 || settings[t].uid == uid) {
            settings[t].perspec = 0;
            if (with_mirror) settings[t].mirror_mask = 0;
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_VideoFrameHandleTool__1enableMirror(JNIEnv *env, jclass clazz, jint uid,
        jboolean with_perspec, jint frame_type, jint mask) {
    frame_settings_t *s;
    (void) env; (void) clazz;
    pthread_mutex_lock(&lock);
    s = of(frame_type);
    if (s) {
        s->uid = uid;
        s->mirror_mask |= mask;
        if (!with_perspec) s->perspec = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_VideoFrameHandleTool__1disableMirror(JNIEnv *env, jclass clazz,
        jboolean with_perspec, jint frame_type, jint uid) {
    frame_settings_t *s;
    (void) env; (void) clazz; (void) uid;
    pthread_mutex_lock(&lock);
    s = of(frame_type);
    if (s) {
        s->mirror_mask = 0;
        if (!with_perspec) s->perspec = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_VideoFrameHandleTool__1enableRecordLocalI420Frame(JNIEnv *env, jclass clazz, jstring dir) {
    const char *c;
    (void) clazz;
    if (dir == NULL) return;
    c = (*env)->GetStringUTFChars(env, dir, NULL);
    pthread_mutex_lock(&lock);
    if (strcmp(c, record_dir) != 0) {
        snprintf(record_dir, sizeof record_dir, "%s", c);
        recorded = 0;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, dir, c);
}

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_VideoFrameHandleTool__1recordI420Frame(JNIEnv *env, jclass clazz, jobject buffer,
        jint width, jint height, jint rotation) {
    unsigned char *pixels;
    jlong capacity;
    char path[4200];
    (void) clazz; (void) rotation;
    if (buffer == NULL || width <= 0 || height <= 0) return;
    pixels = (unsigned char *) (*env)->GetDirectBufferAddress(env, buffer);
    capacity = (*env)->GetDirectBufferCapacity(env, buffer);
    if (pixels == NULL || capacity < (jlong) width * height) return;
    pthread_mutex_lock(&lock);
    if (record_dir[0]) {
        snprintf(path, sizeof path, "%s/%03d.png", record_dir, recorded + 1);
        if (png_write_gray(path, pixels, width, height, width)) recorded++;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL
Java_com_talvirio_classroom_utils_VideoFrameHandleTool_getRecordCount(JNIEnv *env, jclass clazz) {
    jint n;
    (void) env; (void) clazz;
    pthread_mutex_lock(&lock);
    n = record_dir[0] ? recorded + 1 : 0;
    pthread_mutex_unlock(&lock);
    return n;
}
