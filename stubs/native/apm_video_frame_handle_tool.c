/*
 * Stand-in for the project's own native video frame tool, libapm-video-frame-handle-tool
 * (classroom VideoFrameHandleTool). It keeps the settings it is given (sdk brand, perspective
 * correction with its four corners per frame type, mirror mask per frame type) and applies those
 * of the local frame type to the local camera's frames, which here are a fixed test picture
 * (LOCAL_W x LOCAL_H luma, brightness 2x + 2y at pixel x, y). It records local frames: each
 * _enableRecordLocalI420Frame(dir) asks for the next local frame, which the tool takes from the
 * camera at once and writes, corrected and mirrored, as a grayscale PNG into dir, numbered after
 * the opening cover 000.png (001.png, 002.png, ...); a frame handed in through _recordI420Frame is
 * written the same way, as it is. getRecordCount() is the number of pictures of that sequence so
 * far including the cover, i.e. the number the next picture (the closing cover) gets.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <pthread.h>

#include "png_gray.h"

#define FRAME_TYPES 3
#define LOCAL_FRAME 1
#define LOCAL_W 64
#define LOCAL_H 48
#define MASK_LEFT_RIGHT 1
#define MASK_UP_DOWN 2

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

/* Writes the next picture of the sequence; the caller holds the lock. */
static void write_frame(const unsigned char *pixels, int width, int height) {
    char path[4200];
    if (!record_dir[0]) return;
    snprintf(path, sizeof path, "%s/%03d.png", record_dir, recorded + 1);
    if (png_write_gray(path, pixels, width, height, width)) recorded++;
}

/* The camera's picture with the local settings: corners (fractions of the picture) picked out
 * and stretched to the whole frame, then mirrored. The caller holds the lock. */
static void local_frame(unsigned char *out) {
    const frame_settings_t *s = &settings[LOCAL_FRAME];
    int x, y;
    for (y = 0; y < LOCAL_H; y++) {
        for (x = 0; x < LOCAL_W; x++) {
            float u = (float) x / (LOCAL_W - 1), v = (float) y / (LOCAL_H - 1);
            int sx = x, sy = y, ox = x, oy = y;
            if (s->perspec) {
                const float *c = s->corners;
                float tx = c[0] + (c[2] - c[0]) * u, ty = c[1] + (c[3] - c[1]) * u;
                float bx = c[4] + (c[6] - c[4]) * u, by = c[5] + (c[7] - c[5]) * u;
                sx = (int) ((tx + (bx - tx) * v) * (LOCAL_W - 1) + 0.5f);
                sy = (int) ((ty + (by - ty) * v) * (LOCAL_H - 1) + 0.5f);
                if (sx < 0) sx = 0;
                if (sx >= LOCAL_W) sx = LOCAL_W - 1;
                if (sy < 0) sy = 0;
                if (sy >= LOCAL_H) sy = LOCAL_H - 1;
            }
            if (s->mirror_mask & MASK_LEFT_RIGHT) ox = LOCAL_W - 1 - x;
            if (s->mirror_mask & MASK_UP_DOWN) oy = LOCAL_H - 1 - y;
            out[oy * LOCAL_W + ox] = (unsigned char) (2 * sx + 2 * sy);
        }
    }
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
    unsigned char frame[LOCAL_W * LOCAL_H];
    (void) clazz;
    if (dir == NULL) return;
    c = (*env)->GetStringUTFChars(env, dir, NULL);
    pthread_mutex_lock(&lock);
    if (strcmp(c, record_dir) != 0) {
        snprintf(record_dir, sizeof record_dir, "%s", c);
        recorded = 0;
    }
    local_frame(frame);
    write_frame(frame, LOCAL_W, LOCAL_H);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, dir, c);
}

JNIEXPORT void JNICALL
Java_com_talvirio_classroom_utils_VideoFrameHandleTool__1recordI420Frame(JNIEnv *env, jclass clazz, jobject buffer,
        jint width, jint height, jint rotation) {
    unsigned char *pixels;
    jlong capacity;
    (void) clazz; (void) rotation;
    if (buffer == NULL || width <= 0 || height <= 0) return;
    pixels = (unsigned char *) (*env)->GetDirectBufferAddress(env, buffer);
    capacity = (*env)->GetDirectBufferCapacity(env, buffer);
    if (pixels == NULL || capacity < (jlong) width * height) return;
    pthread_mutex_lock(&lock);
    write_frame(pixels, width, height);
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
