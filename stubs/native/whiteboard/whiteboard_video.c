/*
 * Stand-in for the whiteboard room's own native video library (libwhiteboard-video): the
 * natives of LiveActivity (class recording frames) and of videojni.VideoPreProcessing
 * (perspective correction of the local or remote video). No frames pass through it here; it keeps
 * what it is told, and while recording each setVideoToPng writes the next frame file of the
 * video path pattern (e.g. ".../camera/%03d.png" -> 001.png, 002.png, ...) as a 1x1 grey PNG, so
 * obtainPngCount counts the recorded frames.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <pthread.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char video_path[4096];
static int recording = 0;
static int png_count = 0;

/* preprocessing state */
static int pre_enabled = 0, pre_remote = 0, reverse_local = 1, reverse_remote = 1;
static int remote_adjust = 0, video_process = 0, opencv = 0, camera_front = 1;
static float corners[8];

static const unsigned char GREY_PNG[] = {
    0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0x00, 0x00, 0x00, 0x0D, 0x49, 0x48, 0x44, 0x52,
    0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x08, 0x00, 0x00, 0x00, 0x00, 0x3A, 0x7E, 0x9B,
    0x55, 0x00, 0x00, 0x00, 0x0A, 0x49, 0x44, 0x41, 0x54, 0x78, 0x9C, 0x63, 0x68, 0x00, 0x00, 0x00,
    0x82, 0x00, 0x81, 0x77, 0xCD, 0x72, 0xB6, 0x00, 0x00, 0x00, 0x00, 0x49, 0x45, 0x4E, 0x44, 0xAE,
    0x42, 0x60, 0x82
};

JNIEXPORT void JNICALL
Java_com_talvirio_whiteboard_helper_LiveActivity_setVideoPath(JNIEnv *env, jobject thiz, jstring path) {
    (void) thiz;
    pthread_mutex_lock(&lock);
    if (path == NULL) {
        video_path[0] = 0;
    } else {
        const char *c = (*env)->GetStringUTFChars(env, path, NULL);
        snprintf(video_path, sizeof video_path, "%s", c);
        (*env)->ReleaseStringUTFChars(env, path, c);
    }
    png_count = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_whiteboard_helper_LiveActivity_setIsRecordVideo(JNIEnv *env, jobject thiz, jboolean on) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    recording = on;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_whiteboard_helper_LiveActivity_setVideoToPng(JNIEnv *env, jobject thiz) {
    char name[4200];
    FILE *f;
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    if (recording && video_path[0] && strstr(video_path, "%") != NULL) {
        snprintf(name, sizeof name, video_path, png_count + 1);
        f = fopen(name, "wb");
        if (f != NULL) {
            fwrite(GREY_PNG, 1, sizeof GREY_PNG, f);
            fclose(f);
            png_count++;
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL
Java_com_talvirio_whiteboard_helper_LiveActivity_obtainPngCount(JNIEnv *env, jobject thiz) {
    jint n;
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    n = png_count;
    pthread_mutex_unlock(&lock);
    return n;
}

JNIEXPORT void JNICALL
Java_com_talvirio_whiteboard_helper_videojni_VideoPreProcessing_enablePreProcessing(JNIEnv *env, jobject thiz,
        jboolean enable, jboolean remote, jfloat x1, jfloat y1, jfloat x2, jfloat y2,
        jfloat x3, jfloat y3, jfloat x4, jfloat y4) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    pre_enabled = enable;
    pre_remote = remote;
    corners[0] = x1; corners[1] = y1; corners[2] = x2; corners[3] = y2;
    corners[4] = x3; corners[5] = y3; corners[6] = x4; corners[7] = y4;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_whiteboard_helper_videojni_VideoPreProcessing_enablePreProcessingReverse(JNIEnv *env, jobject thiz,
        jint reverse, jboolean remote) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    if (remote) {
        reverse_remote = reverse;
    } else {
        reverse_local = reverse;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_whiteboard_helper_videojni_VideoPreProcessing_openRemoteVideoAdjust(JNIEnv *env, jobject thiz, jboolean on) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    remote_adjust = on;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_whiteboard_helper_videojni_VideoPreProcessing_enableVideoProcess(JNIEnv *env, jobject thiz, jboolean on) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    video_process = on;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_whiteboard_helper_videojni_VideoPreProcessing_openOpenCV(JNIEnv *env, jobject thiz, jboolean on) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    opencv = on;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_whiteboard_helper_videojni_VideoPreProcessing_setCameraFront(JNIEnv *env, jobject thiz, jboolean front) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    camera_front = front;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_talvirio_whiteboard_helper_videojni_VideoPreProcessing_resetVideo(JNIEnv *env, jobject thiz) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    pre_enabled = 0; pre_remote = 0; reverse_local = 1; reverse_remote = 1;
    remote_adjust = 0; video_process = 0; opencv = 0;
    memset(corners, 0, sizeof corners);
    pthread_mutex_unlock(&lock);
}
