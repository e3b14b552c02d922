/*
 * Stand-in for the project's own native ffmpeg editor, libffmpeg_aveditor_util
 * (VideoEditorUtil.ffmpegCmd of artffmpegcomponent, FFmpegAVEditorUtil.ffmpegCMD of classroom).
 * There is no codec here: a command is read the way ffmpeg reads it (inputs after -i, a
 * "concat:a|b" input, a "-f concat" list file of "file 'path'" lines, an image2 pattern such as
 * dir/%03d.png numbered from 0 or 1 on), every input must exist, and the output (the last
 * argument) is written from the inputs: their bytes one after another, so a merge holds all of
 * its parts and a conversion a copy of its input. Without -y an existing output is not replaced.
 * Returns 0 on success, 1 on a failure (missing input, unwritable output, no output), as ffmpeg's
 * exit code.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define MAX_INPUTS 4096
#define PATH_LEN 4096

typedef struct {
    char *paths[MAX_INPUTS];
    int count;
} inputs_t;

static int is_file(const char *path) {
    struct stat st;
    return stat(path, &st) == 0 && S_ISREG(st.st_mode);
}

static int add_input(inputs_t *in, const char *path) {
    if (in->count >= MAX_INPUTS) {
        return 0;
    }
    in->paths[in->count++] = strdup(path);
    return 1;
}

/* "file 'path'" lines of a concat list; relative paths are taken from the list's folder. */
static int add_list(inputs_t *in, const char *list) {
    FILE *f = fopen(list, "r");
    char line[PATH_LEN], path[PATH_LEN], dir[PATH_LEN];
    const char *slash = strrchr(list, '/');
    size_t dirlen = slash ? (size_t) (slash - list + 1) : 0;
    if (!f) {
        return 0;
    }
    memcpy(dir, list, dirlen);
    dir[dirlen] = 0;
    while (fgets(line, sizeof line, f)) {
        char *p = line, *end;
        while (*p == ' ' || *p == '\t') p++;
        if (strncmp(p, "file", 4) != 0) continue;
        p += 4;
        while (*p == ' ' || *p == '\t') p++;
        if (*p == '\'' || *p == '"') {
            char q = *p++;
            end = strchr(p, q);
        } else {
            end = p + strcspn(p, " \t\r\n");
        }
        if (!end) continue;
        *end = 0;
        if (p[0] == '/') {
            snprintf(path, sizeof path, "%s", p);
        } else {
            snprintf(path, sizeof path, "%s%s", dir, p);
        }
        if (!add_input(in, path)) {
            fclose(f);
            return 0;
        }
    }
    fclose(f);
    return 1;
}

/* An image2 pattern with one %0Nd: the files numbered from 0 (or 1) up to the first gap. */
static int add_pattern(inputs_t *in, const char *pattern) {
    char path[PATH_LEN];
    int start = -1, i;
    for (i = 0; i <= 1; i++) {
        snprintf(path, sizeof path, pattern, i);
        if (is_file(path)) {
            start = i;
            break;
        }
    }
    if (start < 0) {
        return 0;
    }
    for (i = start;; i++) {
        snprintf(path, sizeof path, pattern, i);
        if (!is_file(path)) break;
        if (!add_input(in, path)) return 0;
    }
    return 1;
}

static int append_file(FILE *out, const char *path) {
    char buf[65536];
    size_t n;
    FILE *f = fopen(path, "rb");
    if (!f) {
        return 0;
    }
    while ((n = fread(buf, 1, sizeof buf, f)) > 0) {
        if (fwrite(buf, 1, n, out) != n) {
            fclose(f);
            return 0;
        }
    }
    fclose(f);
    return 1;
}

static int run(int argc, char **argv) {
    inputs_t in = {{0}, 0};
    int i, overwrite = 0, ok = 1;
    const char *format = NULL, *output = NULL;
    FILE *out;

    for (i = 1; i < argc; i++) {
        if (strcmp(argv[i], "-y") == 0) overwrite = 1;
    }
    /* The output is the last argument, unless it is an option's value or an option. */
    if (argc > 1 && argv[argc - 1][0] != '-' && (argc < 3 || strcmp(argv[argc - 2], "-i") != 0)) {
        output = argv[argc - 1];
    }
    for (i = 1; i < argc - 1 && ok; i++) {
        if (strcmp(argv[i], "-f") == 0) {
            format = argv[++i];
        } else if (strcmp(argv[i], "-i") == 0) {
            const char *src = argv[++i];
            if (strncmp(src, "concat:", 7) == 0) {
                char *parts = strdup(src + 7), *save = NULL, *p;
                for (p = strtok_r(parts, "|", &save); p && ok; p = strtok_r(NULL, "|", &save)) {
                    ok = is_file(p) && add_input(&in, p);
                }
                free(parts);
            } else if (format && strcmp(format, "concat") == 0) {
                ok = add_list(&in, src);
            } else if (strchr(src, '%')) {
                ok = add_pattern(&in, src);
            } else {
                ok = is_file(src) && add_input(&in, src);
            }
            format = NULL;
        }
    }
    if (ok && (in.count == 0 || output == NULL)) ok = 0;
    for (i = 0; ok && i < in.count; i++) {
        ok = is_file(in.paths[i]);
    }
    if (ok && !overwrite && is_file(output)) ok = 0;
    if (ok) {
        out = fopen(output, "wb");
        if (!out) {
            ok = 0;
        } else {
            for (i = 0; ok && i < in.count; i++) {
                ok = append_file(out, in.paths[i]);
            }
            if (fclose(out) != 0) ok = 0;
            if (!ok) remove(output);
        }
    }
    for (i = 0; i < in.count; i++) free(in.paths[i]);
    return ok ? 0 : 1;
}

static jint command(JNIEnv *env, jobjectArray cmd) {
    jsize n, i;
    char **argv;
    jint rc;
    if (cmd == NULL) {
        return 1;
    }
    n = (*env)->GetArrayLength(env, cmd);
    argv = calloc((size_t) n + 1, sizeof(char *));
    for (i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, cmd, i);
        const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
        argv[i] = strdup(c ? c : "");
        if (c) (*env)->ReleaseStringUTFChars(env, s, c);
        if (s) (*env)->DeleteLocalRef(env, s);
    }
    rc = run((int) n, argv);
    for (i = 0; i < n; i++) free(argv[i]);
    free(argv);
    return rc;
}

JNIEXPORT jint JNICALL
Java_com_talvirio_artffmpegcomponent_utils_VideoEditorUtil_ffmpegCmd(JNIEnv *env, jclass clazz, jobjectArray cmd) {
    (void) clazz;
    return command(env, cmd);
}

JNIEXPORT jint JNICALL
Java_com_talvirio_classroom_utils_FFmpegAVEditorUtil_ffmpegCMD(JNIEnv *env, jobject thiz, jobjectArray cmd) {
    (void) thiz;
    return command(env, cmd);
}
