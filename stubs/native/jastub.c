/*
 * Stand-in for the vendor's native camera libraries (P2P connector, decoders, GL helpers) behind
 * com.app.jagles.connect.JAConnectorV2, com.app.jagles.video.GLVideoRender and
 * com.dalvafen.onenet.moduleonenet.connector.OneNetConnector.
 *
 * It simulates the cameras on this machine. The cameras are read from the file named by the Java
 * system property "jastub.devices", one a line:
 *     <did> <password-or-verify> <channels> [key=<json value>]... [record=<ch>:<start>:<end>:<mask>]...
 * (a password of "" is a camera with no password).
 * When the property names another file, the cameras of the former one are forgotten.
 * A connector keeps one session per did. connect answers through onConnectStatus (0 connecting,
 * then 6 connected, 10 wrong password, 2 unknown device), disconnect with 9. JSON ("vcon")
 * commands are answered through onVconDataAvailable and onCommandStatus: {"method":"get"} returns
 * the camera's settings, {"method":"set",...} stores the values sent ("format":true empties the SD
 * card: tfCardUsed "0", tfCardStatus "ok"; "setPassword" becomes the login password); a get
 * also answers "recordSchedule", the days of each month its records fall on. The older remote-setup
 * form ("Version", "Method", "Authorization") is answered alike, its answer carrying "Version" and
 * the outcome as "option" :"success" or "failed" and the "Authorization" asked with (its "ModifyAuthorization", Base64 of "&user&&password",
 * sets the login password); its query of one camera of a gateway ("ChannelList":"<n>") answers each
 * key from the camera's own "<key>_<n>" where the camera keeps one, and the older form's answers leave
 * such "<key>_<n>" keys out. A get carrying "addChannel" or "addCancel" is a gateway's sub-device
 * pairing (see gateway_request). An opened stream's type is kept as "streamType",
 * a PTZ command as "ptzCommand"; an opened live stream hands its first frame (640x360) to the bound
 * player (onTextureAvailable) and reports the channel's state 15, first frame shown. Record searches
 * report the camera's records through onRecordAvailable; a playback plays from the first record
 * at or after the time asked (that day) and is refused without one; a backup writes the records
 * of a range into the file asked, with its progress (OnVideoBackupCallback) and its end as
 * status 1014. GLVideoRender's media file player saves a cached cloud recording as a video file
 * on a thread of its own, telling its owner OnPlayfileProgress; the connector's media player plays
 * a cached cloud recording file the same way, telling onPlayProgress each second. PTZ commands move the camera's stored position and
 * presets. A snapshot request writes the camera's picture (a JPEG of one colour) to the path asked and answers
 * through onCaptureResult; a local recording writes that picture as its frames, one a second, telling each frame's length through onRecordVideoDurationAvailable, until it is stopped; voice the phone sends is counted as "talkAudio". Calls on a session that is not connected return -1. Callbacks come from one worker
 * thread, in order, as the real library calls them from its own threads.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <stdint.h>
#include <unistd.h>

#define MAX_KEYS 64
#define MAX_RECORDS 256
#define MAX_DEVICES 256 /* the cameras of every test that runs in one JVM */

typedef struct { char key[64]; char *value; } kv_t;
typedef struct { int channel, start, end, mask; } record_t;

typedef struct device {
    char did[128];
    char token[128];
    int channels;
    kv_t keys[MAX_KEYS];
    int key_count;
    record_t records[MAX_RECORDS];
    int record_count;
} device_t;

typedef struct session {
    char did[128];
    unsigned int connected; /* bit per channel */
    unsigned int streams;   /* bit per channel with an open stream */
    struct recording *records[32]; /* per channel: the local recording going on */
} session_t;

typedef enum { EV_STATUS, EV_VCON, EV_COMMAND, EV_RECORD, EV_ONLINE, EV_STREAM, EV_CAPTURE, EV_BACKUP } ev_type;

typedef struct event {
    ev_type type;
    char did[128];
    int a, b, c, d, e, f;
    char *data;
    int len;
    long long due_ms;
    struct event *next;
} event_t;

static JavaVM *g_vm;
static jobject g_manager;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_cond = PTHREAD_COND_INITIALIZER;
static event_t *g_head, *g_tail;
static int g_worker_started;
static device_t g_devices[MAX_DEVICES];
static int g_device_count;
static char *g_path; /* the devices file g_devices were read from */

/* ---------- devices ---------- */

static void kv_put(device_t *dev, const char *key, const char *value, int vlen) {
    int i;
    for (i = 0; i < dev->key_count; i++) {
        if (strcmp(dev->keys[i].key, key) == 0) break;
    }
    if (i == dev->key_count) {
        if (dev->key_count == MAX_KEYS) return;
        snprintf(dev->keys[i].key, sizeof(dev->keys[i].key), "%s", key);
        dev->keys[i].value = NULL;
        dev->key_count++;
    }
    free(dev->keys[i].value);
    dev->keys[i].value = malloc(vlen + 1);
    memcpy(dev->keys[i].value, value, vlen);
    dev->keys[i].value[vlen] = 0;
}

static char *devices_path(JNIEnv *env) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, "jastub.devices");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, name);
    char *path = NULL;
    if (value != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, value, NULL);
        path = strdup(s);
        (*env)->ReleaseStringUTFChars(env, value, s);
    }
    return path;
}

/* Finds a camera by did, reading the devices file for one not seen yet; another devices file
 * describes other cameras, so the ones read from the former are forgotten. Call with g_lock held. */
static device_t *find_device(JNIEnv *env, const char *did) {
    int i, k;
    char *path = devices_path(env);
    if (path == NULL) return NULL;
    if (g_path == NULL || strcmp(g_path, path) != 0) {
        for (i = 0; i < g_device_count; i++) {
            for (k = 0; k < g_devices[i].key_count; k++) free(g_devices[i].keys[k].value);
        }
        g_device_count = 0;
        free(g_path);
        g_path = strdup(path);
    }
    for (i = 0; i < g_device_count; i++) {
        if (strcmp(g_devices[i].did, did) == 0) {
            free(path);
            return &g_devices[i];
        }
    }
    FILE *f = fopen(path, "r");
    free(path);
    if (f == NULL) return NULL;
    char line[4096];
    device_t *found = NULL;
    while (found == NULL && fgets(line, sizeof(line), f) != NULL && g_device_count < MAX_DEVICES) {
        char *save = NULL;
        char *tok = strtok_r(line, " \t\r\n", &save);
        if (tok == NULL || tok[0] == '#' || strcmp(tok, did) != 0) continue;
        device_t *dev = &g_devices[g_device_count];
        memset(dev, 0, sizeof(*dev));
        snprintf(dev->did, sizeof(dev->did), "%s", tok);
        tok = strtok_r(NULL, " \t\r\n", &save);
        /* "" is a camera with no password: it takes the empty login */
        snprintf(dev->token, sizeof(dev->token), "%s", tok && strcmp(tok, "\"\"") != 0 ? tok : "");
        tok = strtok_r(NULL, " \t\r\n", &save);
        dev->channels = tok ? atoi(tok) : 1;
        while ((tok = strtok_r(NULL, " \t\r\n", &save)) != NULL) {
            char *eq = strchr(tok, '=');
            if (eq == NULL) continue;
            *eq = 0;
            if (strcmp(tok, "record") == 0 && dev->record_count < MAX_RECORDS) {
                record_t *r = &dev->records[dev->record_count];
                if (sscanf(eq + 1, "%d:%d:%d:%d", &r->channel, &r->start, &r->end, &r->mask) == 4) {
                    dev->record_count++;
                }
            } else {
                kv_put(dev, tok, eq + 1, (int) strlen(eq + 1));
            }
        }
        g_device_count++;
        found = dev;
    }
    fclose(f);
    return found;
}

/* ---------- flat JSON ---------- */

/* Length of the JSON value at p (string, number, literal, array or object). */
static int json_value_len(const char *p) {
    const char *s = p;
    if (*s == '"') {
        s++;
        while (*s && *s != '"') s += (*s == '\\' && s[1]) ? 2 : 1;
        return (int) (s - p) + (*s ? 1 : 0);
    }
    if (*s == '{' || *s == '[') {
        int depth = 0;
        while (*s) {
            if (*s == '"') { s += json_value_len(s); continue; }
            if (*s == '{' || *s == '[') depth++;
            if (*s == '}' || *s == ']') { depth--; if (depth == 0) return (int) (s - p) + 1; }
            s++;
        }
        return (int) (s - p);
    }
    while (*s && *s != ',' && *s != '}' && *s != ']' && *s != ' ') s++;
    return (int) (s - p);
}

typedef void (*pair_fn)(const char *key, const char *value, int vlen, void *arg);

/* Calls fn for each top-level key of a JSON object. */
static void json_pairs(const char *json, pair_fn fn, void *arg) {
    const char *s = strchr(json, '{');
    if (s == NULL) return;
    s++;
    while (*s) {
        while (*s == ' ' || *s == ',' || *s == '\n' || *s == '\t' || *s == '\r') s++;
        if (*s != '"') break;
        int klen = json_value_len(s);
        char key[64];
        int n = klen - 2 < 63 ? klen - 2 : 63;
        memcpy(key, s + 1, n > 0 ? n : 0);
        key[n > 0 ? n : 0] = 0;
        s += klen;
        while (*s == ' ' || *s == ':') s++;
        int vlen = json_value_len(s);
        fn(key, s, vlen, arg);
        s += vlen;
    }
}

typedef struct { char method[16]; int id; int channel; int legacy; int channel_query; const char *auth; int auth_len; } request_t;

static void read_request(const char *key, const char *value, int vlen, void *arg) {
    request_t *req = arg;
    if ((strcmp(key, "method") == 0 || strcmp(key, "Method") == 0) && vlen >= 2) {
        int n = vlen - 2 < 15 ? vlen - 2 : 15;
        memcpy(req->method, value + 1, n);
        req->method[n] = 0;
    } else if (strcmp(key, "id") == 0) {
        req->id = atoi(value);
    } else if (strcmp(key, "channel") == 0) {
        req->channel = atoi(value);
    } else if (strcmp(key, "Version") == 0) {
        req->legacy = 1;
    } else if (strcmp(key, "Authorization") == 0) {
        req->auth = value;
        req->auth_len = vlen;
    } else if (strcmp(key, "ChannelList") == 0 && vlen >= 2) {
        /* the older form's query of one camera of a gateway: "ChannelList":"<n>", answered from 1 up */
        req->channel_query = atoi(value + 1) + 1;
    }
}

static void store_value(const char *key, const char *value, int vlen, void *arg) {
    if (strcmp(key, "method") == 0 || strcmp(key, "id") == 0 || strcmp(key, "channel") == 0
            || strcmp(key, "save") == 0 || strcmp(key, "Method") == 0 || strcmp(key, "Version") == 0
            || strcmp(key, "Authorization") == 0) {
        return;
    }
    if (strcmp(key, "format") == 0) {
        /* formatting the SD card empties it; the request itself is not a setting */
        if (vlen == 4 && strncmp(value, "true", 4) == 0) {
            kv_put((device_t *) arg, "tfCardUsed", "\"0\"", 3);
            kv_put((device_t *) arg, "tfCardStatus", "\"ok\"", 4);
        }
        return;
    }
    if (strcmp(key, "ModifyAuthorization") == 0 && vlen >= 2 && value[0] == '"') {
        /* the older time-zone set's new login: Base64 of "&<user>&&<password>"; it becomes the
           login the camera checks */
        static const char *abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        device_t *dev = (device_t *) arg;
        char plain[256];
        int n = 0, bits = 0, acc = 0, i;
        for (i = 1; i < vlen - 1 && n < (int) sizeof(plain) - 1; i++) {
            const char *c = value[i] == '\\' ? NULL : strchr(abc, value[i]);
            if (c == NULL || value[i] == 0) continue;
            acc = ((acc << 6) | (int) (c - abc)) & 0x3fff;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                plain[n++] = (char) ((acc >> bits) & 0xff);
            }
        }
        plain[n] = 0;
        char *sep = strstr(plain, "&&");
        if (plain[0] == '&' && sep != NULL) {
            /* the add steps log in with "user:password" */
            *sep = 0;
            snprintf(dev->token, sizeof(dev->token), "%s:%s", plain + 1, sep + 2);
        }
        return;
    }
    if (strcmp(key, "setPassword") == 0 && vlen >= 2 && value[0] == '"') {
        /* the login password the app sets becomes the one the camera checks */
        device_t *dev = (device_t *) arg;
        int n = vlen - 2 < (int) sizeof(dev->token) - 1 ? vlen - 2 : (int) sizeof(dev->token) - 1;
        memcpy(dev->token, value + 1, n);
        dev->token[n] = 0;
    }
    kv_put((device_t *) arg, key, value, vlen);
}

/* A gateway's sub-device pairing, asked in a "get" so that the answer carries the new state:
 * "addChannel":N makes the gateway wait for a sub-device on channel N ("addState" "adding", for
 * "addTimeout" seconds); the sub-device in pairing mode beside it joins at once (its channel's
 * "channelState_N" becomes 1 and "online_N" true). "addCancel" ends the wait. Only a camera that
 * says "subDeviceSupport" pairs; others fail the add with the reason "not support". */
static void gateway_request(const char *key, const char *value, int vlen, void *arg) {
    device_t *dev = arg;
    char name[32];
    int i, supported = 0;
    if (strcmp(key, "addChannel") == 0) {
        for (i = 0; i < dev->key_count; i++) {
            if (strcmp(dev->keys[i].key, "subDeviceSupport") == 0 && strcmp(dev->keys[i].value, "true") == 0) supported = 1;
        }
        if (!supported) {
            kv_put(dev, "addState", "\"failed\"", 8);
            kv_put(dev, "addFailedReasons", "[\"not support\"]", 15);
            return;
        }
        int channel = atoi(value);
        kv_put(dev, "addState", "\"adding\"", 8);
        kv_put(dev, "addTimeout", "30", 2);
        kv_put(dev, "addFailedReasons", "[]", 2);
        snprintf(name, sizeof(name), "channelState_%d", channel);
        kv_put(dev, name, "1", 1);
        snprintf(name, sizeof(name), "online_%d", channel);
        kv_put(dev, name, "true", 4);
    } else if (strcmp(key, "addCancel") == 0) {
        kv_put(dev, "addState", "\"idle\"", 6);
    }
    (void) vlen;
}

/* ---------- worker ---------- */

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* Network delay of an answer: the Java caller files its listeners after the native call returns. */
#define ANSWER_DELAY_MS 30

static void post(event_t *ev) {
    ev->due_ms = now_ms() + ANSWER_DELAY_MS;
    pthread_mutex_lock(&g_lock);
    ev->next = NULL;
    if (g_tail) g_tail->next = ev; else g_head = ev;
    g_tail = ev;
    pthread_cond_signal(&g_cond);
    pthread_mutex_unlock(&g_lock);
}

static event_t *new_event(ev_type type, const char *did) {
    event_t *ev = calloc(1, sizeof(event_t));
    ev->type = type;
    if (did) snprintf(ev->did, sizeof(ev->did), "%s", did);
    return ev;
}

/* The picture of a camera's stream: 640x360 frames (NV21, one grey), the size of its snapshot. */
#define FRAME_W 640
#define FRAME_H 360

/* The first frame of an opened stream, as the decoder hands it on: the picture to the bound player
 * (onTextureAvailable(width, height, data, pointer, length, frame type 16 key frame, 0, 0, channel,
 * timestamp)), then the channel's state 15, its first frame shown (onConnectStatus). */
static void first_frame(JNIEnv *env, jclass cls, jstring did, int channel) {
    int len = FRAME_W * FRAME_H * 3 / 2;
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    jbyte *yuv = (*env)->GetByteArrayElements(env, bytes, NULL);
    memset(yuv, 128, len);
    (*env)->ReleaseByteArrayElements(env, bytes, yuv, 0);
    jmethodID m = (*env)->GetMethodID(env, cls, "onTextureAvailable", "(II[BJIIIIIJ)V");
    (*env)->CallVoidMethod(env, g_manager, m, FRAME_W, FRAME_H, bytes, (jlong) 0, len, 16, 0, 0, channel, (jlong) 0);
    (*env)->DeleteLocalRef(env, bytes);
    if ((*env)->ExceptionCheck(env)) return;
    m = (*env)->GetMethodID(env, cls, "onConnectStatus", "(Ljava/lang/String;III)V");
    (*env)->CallVoidMethod(env, g_manager, m, did, 15, 0, channel);
}

static void deliver(JNIEnv *env, event_t *ev) {
    jclass cls = (*env)->GetObjectClass(env, g_manager);
    jstring did = ev->did[0] ? (*env)->NewStringUTF(env, ev->did) : NULL;
    jmethodID m;
    switch (ev->type) {
        case EV_STATUS:
            m = (*env)->GetMethodID(env, cls, "onConnectStatus", "(Ljava/lang/String;III)V");
            (*env)->CallVoidMethod(env, g_manager, m, did, ev->a, ev->b, ev->c);
            break;
        case EV_VCON: {
            jbyteArray bytes = (*env)->NewByteArray(env, ev->len);
            (*env)->SetByteArrayRegion(env, bytes, 0, ev->len, (const jbyte *) ev->data);
            m = (*env)->GetMethodID(env, cls, "onVconDataAvailable", "(Ljava/lang/String;[BI)V");
            (*env)->CallVoidMethod(env, g_manager, m, did, bytes, ev->a);
            (*env)->DeleteLocalRef(env, bytes);
            break;
        }
        case EV_COMMAND:
            m = (*env)->GetMethodID(env, cls, "onCommandStatus", "(ILjava/lang/String;II)V");
            (*env)->CallVoidMethod(env, g_manager, m, ev->a, did, ev->b, ev->c);
            break;
        case EV_RECORD:
            m = (*env)->GetMethodID(env, cls, "onRecordAvailable", "(Ljava/lang/String;IIIIII)V");
            (*env)->CallVoidMethod(env, g_manager, m, did, ev->a, ev->b, ev->c, ev->d, ev->e, ev->f);
            break;
        case EV_ONLINE:
            m = (*env)->GetMethodID(env, cls, "onTUTKOnlineStatusAvailable", "(II)V");
            (*env)->CallVoidMethod(env, g_manager, m, ev->a, ev->b);
            break;
        case EV_STREAM:
            m = (*env)->GetMethodID(env, cls, "onStreamOpenStatus", "(Ljava/lang/String;II)V");
            (*env)->CallVoidMethod(env, g_manager, m, did, ev->a, ev->b);
            if (ev->c && !(*env)->ExceptionCheck(env)) first_frame(env, cls, did, ev->b);
            break;
        case EV_BACKUP:
            m = (*env)->GetMethodID(env, cls, "OnVideoBackupCallback", "(Ljava/lang/String;II)V");
            (*env)->CallVoidMethod(env, g_manager, m, did, ev->a, ev->b);
            break;
        case EV_CAPTURE:
            m = (*env)->GetMethodID(env, cls, "onCaptureResult", "(Ljava/lang/String;III)V");
            (*env)->CallVoidMethod(env, g_manager, m, did, ev->a, ev->b, ev->c);
            break;
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    if (did) (*env)->DeleteLocalRef(env, did);
    (*env)->DeleteLocalRef(env, cls);
}

static void *worker(void *unused) {
    JNIEnv *env;
    (*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL);
    for (;;) {
        pthread_mutex_lock(&g_lock);
        while (g_head == NULL) pthread_cond_wait(&g_cond, &g_lock);
        event_t *ev = g_head;
        g_head = ev->next;
        if (g_head == NULL) g_tail = NULL;
        pthread_mutex_unlock(&g_lock);
        long long wait = ev->due_ms - now_ms();
        if (wait > 0) usleep((useconds_t) (wait * 1000));
        deliver(env, ev);
        free(ev->data);
        free(ev);
    }
    return NULL;
}

static session_t *S(jlong handle) { return (session_t *) (intptr_t) handle; }

static int connected(jlong handle, int channel) {
    session_t *s = S(handle);
    return s != NULL && (channel < 0 || channel > 31 ? s->connected != 0 : (s->connected >> channel) & 1);
}

/* ---------- JAConnectorV2 ---------- */

#define JAC(name) Java_com_app_jagles_connect_JAConnectorV2_##name

JNIEXPORT void JNICALL JAC(nativeInitManager)(JNIEnv *env, jobject self, jstring path) {
    pthread_mutex_lock(&g_lock);
    (*env)->GetJavaVM(env, &g_vm);
    if (g_manager) (*env)->DeleteGlobalRef(env, g_manager);
    g_manager = (*env)->NewGlobalRef(env, self);
    int start = !g_worker_started;
    g_worker_started = 1;
    pthread_mutex_unlock(&g_lock);
    if (start) {
        pthread_t t;
        pthread_create(&t, NULL, worker, NULL);
        pthread_detach(t);
    }
}

JNIEXPORT void JNICALL JAC(nativeDestroyManager)(JNIEnv *env, jobject self) {}

JNIEXPORT jlong JNICALL JAC(nativeCreateConnector)(JNIEnv *env, jobject self, jstring did) {
    session_t *s = calloc(1, sizeof(session_t));
    const char *d = (*env)->GetStringUTFChars(env, did, NULL);
    snprintf(s->did, sizeof(s->did), "%s", d);
    (*env)->ReleaseStringUTFChars(env, did, d);
    return (jlong) (intptr_t) s;
}

JNIEXPORT jint JNICALL JAC(nativeDestroyConnector)(JNIEnv *env, jobject self, jlong handle) {
    free(S(handle));
    return 0;
}

/* (handle, did, login token, channel count, channel, channel) */
JNIEXPORT jint JNICALL JAC(nativeConnect)(JNIEnv *env, jobject self, jlong handle, jstring did, jstring token,
                                          jint count, jint channel, jint channel2) {
    session_t *s = S(handle);
    const char *t = token ? (*env)->GetStringUTFChars(env, token, NULL) : NULL;
    int status;
    pthread_mutex_lock(&g_lock);
    device_t *dev = find_device(env, s->did);
    if (dev == NULL || channel < 0 || channel >= dev->channels) {
        status = 2;
    } else if (t == NULL || strcmp(dev->token, t) != 0) {
        status = 10;
    } else {
        status = 6;
    }
    pthread_mutex_unlock(&g_lock);
    if (t) (*env)->ReleaseStringUTFChars(env, token, t);
    event_t *ev = new_event(EV_STATUS, s->did);
    ev->a = 0; ev->c = channel;
    post(ev);
    if (status == 6 && channel >= 0 && channel < 32) s->connected |= 1u << channel;
    ev = new_event(EV_STATUS, s->did);
    ev->a = status; ev->c = channel;
    post(ev);
    return 0;
}

JNIEXPORT void JNICALL JAC(nativeDisconnect)(JNIEnv *env, jobject self, jlong handle, jint channel) {
    session_t *s = S(handle);
    if (channel >= 0 && channel < 32) {
        s->connected &= ~(1u << channel);
        s->streams &= ~(1u << channel);
    } else {
        s->connected = 0;
        s->streams = 0;
    }
    event_t *ev = new_event(EV_STATUS, s->did);
    ev->a = 9; ev->c = channel;
    post(ev);
}

JNIEXPORT jlong JNICALL JAC(nativeGetConnectionContext)(JNIEnv *env, jobject self, jlong handle, jint channel) {
    return connected(handle, channel) ? handle : 0;
}

JNIEXPORT jint JNICALL JAC(nativeCall)(JNIEnv *env, jobject self, jlong handle, jint seq, jint seq2) {
    return connected(handle, -1) ? 0 : -1;
}

JNIEXPORT jint JNICALL JAC(nativeHangUp)(JNIEnv *env, jobject self, jlong handle, jint channel) {
    return connected(handle, -1) ? 0 : -1;
}

/* (handle, stream type, channel, channel, index) */
JNIEXPORT jint JNICALL JAC(nativeOpenStream)(JNIEnv *env, jobject self, jlong handle, jint type, jint channel,
                                             jint channel2, jint index) {
    if (!connected(handle, channel)) return -1;
    S(handle)->streams |= 1u << (channel & 31);
    /* the camera keeps the stream type last opened (0 clear, 1 smooth), answered as "streamType" */
    char value[16];
    snprintf(value, sizeof(value), "%d", type);
    pthread_mutex_lock(&g_lock);
    device_t *dev = find_device(env, S(handle)->did);
    if (dev != NULL) kv_put(dev, "streamType", value, (int) strlen(value));
    pthread_mutex_unlock(&g_lock);
    event_t *ev = new_event(EV_STREAM, S(handle)->did);
    ev->a = 0; ev->b = channel; ev->c = 1; /* a live stream: its first frame follows the answer */
    post(ev);
    return 0;
}

/* (handle, index, channel, channel) */
JNIEXPORT jint JNICALL JAC(nativeCloseStream)(JNIEnv *env, jobject self, jlong handle, jint index, jint channel,
                                              jint channel2) {
    if (!connected(handle, -1)) return -1;
    S(handle)->streams &= ~(1u << (channel & 31));
    return 0;
}

JNIEXPORT jint JNICALL JAC(nativeSetPlayMode)(JNIEnv *env, jobject self, jlong handle, jint level) {
    return connected(handle, -1) ? 0 : -1;
}

/* (handle, start, type mask, remote, channel, channel, index) */
JNIEXPORT jint JNICALL JAC(nativeStartPlayback)(JNIEnv *env, jobject self, jlong handle, jint start, jint mask,
                                                jboolean remote, jint channel, jint channel2, jint index) {
    if (!connected(handle, channel)) return -1;
    /* the camera plays from the first record of the channel that ends at or after start, on the
     * same (GMT) day; with none it refuses the stream */
    int found = 0, i;
    pthread_mutex_lock(&g_lock);
    device_t *dev = find_device(env, S(handle)->did);
    for (i = 0; dev != NULL && i < dev->record_count; i++) {
        record_t *r = &dev->records[i];
        if (r->channel == channel && r->end >= start && (r->mask & mask) != 0
                && (r->start > start ? r->start : start) / 86400 == start / 86400) {
            found = 1;
        }
    }
    pthread_mutex_unlock(&g_lock);
    if (found) S(handle)->streams |= 1u << (channel & 31);
    event_t *ev = new_event(EV_STREAM, S(handle)->did);
    ev->a = found ? 0 : -1; ev->b = channel;
    post(ev);
    return 0;
}

static jint playback_op(jlong handle, int channel) {
    return connected(handle, channel) ? 0 : -1;
}

JNIEXPORT jint JNICALL JAC(nativeStopPlayback)(JNIEnv *env, jobject self, jlong handle, jint a, jint channel) {
    if (!connected(handle, channel)) return -1;
    S(handle)->streams &= ~(1u << (channel & 31));
    return 0;
}

JNIEXPORT jint JNICALL JAC(nativePausePlayback)(JNIEnv *env, jobject self, jlong handle, jint a, jint channel) {
    return playback_op(handle, channel);
}

JNIEXPORT jint JNICALL JAC(nativeResumePlayback)(JNIEnv *env, jobject self, jlong handle, jint a, jint channel) {
    return playback_op(handle, channel);
}

/* (handle, channel, begin, end, mask, mask, seq) */
JNIEXPORT jint JNICALL JAC(nativeSearchRecord)(JNIEnv *env, jobject self, jlong handle, jint channel, jint begin,
                                               jint end, jint mask, jint mask2, jint seq) {
    if (!connected(handle, channel)) return -1;
    session_t *s = S(handle);
    int count = 0, i;
    event_t *found = NULL, **tail = &found;
    pthread_mutex_lock(&g_lock);
    device_t *dev = find_device(env, s->did);
    if (dev != NULL) {
        for (i = 0; i < dev->record_count; i++) {
            record_t *r = &dev->records[i];
            if (r->channel != channel || r->end < begin || r->start > end || (r->mask & mask) == 0) continue;
            event_t *ev = new_event(EV_RECORD, s->did);
            ev->a = channel; ev->b = r->start; ev->c = r->end; ev->d = 0; ev->e = r->mask; ev->f = ++count;
            *tail = ev;
            tail = &ev->next;
        }
    }
    pthread_mutex_unlock(&g_lock);
    /* posted outside the lock, which post() takes itself */
    while (found != NULL) {
        event_t *next = found->next;
        post(found);
        found = next;
    }
    event_t *ev = new_event(EV_RECORD, s->did);
    ev->a = channel; ev->d = 1; ev->f = count;
    post(ev);
    if (seq != 0) {
        ev = new_event(EV_COMMAND, s->did);
        ev->a = seq; ev->b = channel; ev->c = 0;
        post(ev);
    }
    return 0;
}

static void append(char **buf, int *len, int *cap, const char *s, int n) {
    if (*len + n + 1 > *cap) {
        *cap = (*len + n + 1) * 2;
        *buf = realloc(*buf, *cap);
    }
    memcpy(*buf + *len, s, n);
    *len += n;
    (*buf)[*len] = 0;
}

/* The days of each month that hold records, per channel, as the camera reports them under
 * "recordSchedule": [{"chnNum":0,"recordDay":["2024-03-0x5"]}] (bit n = day n+1, GMT). A stored
 * recordSchedule key answers instead. */
static void append_record_days(device_t *dev, char **out, int *len, int *cap) {
    typedef struct { int channel, year, month; unsigned int mask; } month_t;
    month_t months[MAX_RECORDS];
    int count = 0, i, j;
    for (i = 0; i < dev->key_count; i++) {
        if (strcmp(dev->keys[i].key, "recordSchedule") == 0) return;
    }
    if (dev->record_count == 0) return;
    for (i = 0; i < dev->record_count; i++) {
        time_t t = (time_t) dev->records[i].start;
        struct tm tm;
        gmtime_r(&t, &tm);
        for (j = 0; j < count; j++) {
            if (months[j].channel == dev->records[i].channel && months[j].year == tm.tm_year + 1900
                    && months[j].month == tm.tm_mon + 1) break;
        }
        if (j == count) {
            months[count].channel = dev->records[i].channel;
            months[count].year = tm.tm_year + 1900;
            months[count].month = tm.tm_mon + 1;
            months[count].mask = 0;
            count++;
        }
        months[j].mask |= 1u << (tm.tm_mday - 1);
    }
    append(out, len, cap, ",\"recordSchedule\":[", 19);
    int first = 1;
    for (i = 0; i < count; i++) {
        int seen = 0;
        for (j = 0; j < i; j++) if (months[j].channel == months[i].channel) seen = 1;
        if (seen) continue;
        char item[96];
        snprintf(item, sizeof(item), "%s{\"chnNum\":%d,\"recordDay\":[", first ? "" : ",", months[i].channel);
        append(out, len, cap, item, (int) strlen(item));
        first = 0;
        int firstDay = 1;
        for (j = i; j < count; j++) {
            if (months[j].channel != months[i].channel) continue;
            snprintf(item, sizeof(item), "%s\"%04d-%02d-0x%x\"", firstDay ? "" : ",", months[j].year, months[j].month,
                     months[j].mask);
            append(out, len, cap, item, (int) strlen(item));
            firstDay = 0;
        }
        append(out, len, cap, "]}", 2);
    }
    append(out, len, cap, "]", 1);
}

/* True for a key "<key>_<n>" of one camera of a gateway whose "<key>" the gateway keeps too. */
static int is_channel_key(device_t *dev, const char *key) {
    const char *us = strrchr(key, '_');
    int k;
    if (us == NULL || us[1] == 0 || strspn(us + 1, "0123456789") != strlen(us + 1)) return 0;
    for (k = 0; k < dev->key_count; k++) {
        if ((size_t) (us - key) == strlen(dev->keys[k].key) && strncmp(dev->keys[k].key, key, us - key) == 0) return 1;
    }
    return 0;
}

/* Answers one JSON command the way the camera does. */
static jint vcon(JNIEnv *env, jlong handle, const char *json, int seq) {
    session_t *s = S(handle);
    request_t req;
    memset(&req, 0, sizeof(req));
    json_pairs(json, read_request, &req);
    if (!connected(handle, req.channel)) return -1;
    char *out = NULL, head[128];
    int len = 0, cap = 0, i;
    pthread_mutex_lock(&g_lock);
    device_t *dev = find_device(env, s->did);
    int result = dev == NULL ? -1 : 0;
    if (dev != NULL && strcmp(req.method, "set") == 0) {
        json_pairs(json, store_value, dev);
    } else if (dev != NULL && strcmp(req.method, "get") != 0) {
        result = -2;
    } else if (dev != NULL) {
        json_pairs(json, gateway_request, dev);
    }
    snprintf(head, sizeof(head), "{\"method\":\"%s\",\"id\":%d,\"channel\":%d,\"result\":%d",
             req.method, req.id, req.channel, result);
    append(&out, &len, &cap, head, (int) strlen(head));
    if (req.legacy) {
        /* the remote-setup form: its version again, and the outcome as "option" */
        snprintf(head, sizeof(head), ",\"Version\":\"1.0.0\",\"option\" :\"%s\"", result == 0 ? "success" : "failed");
        append(&out, &len, &cap, head, (int) strlen(head));
        if (req.auth != NULL) {
            /* and the login it was asked with */
            append(&out, &len, &cap, ",\"Authorization\":", 17);
            append(&out, &len, &cap, req.auth, req.auth_len);
        }
    }
    if (dev != NULL && result == 0 && strcmp(req.method, "get") == 0) {
        for (i = 0; i < dev->key_count; i++) {
            const char *value = dev->keys[i].value;
            if (req.legacy && is_channel_key(dev, dev->keys[i].key)) continue;
            if (req.channel_query) {
                /* a camera of a gateway answers a key from its own "<key>_<n>" where one is kept */
                char own[80];
                int k;
                snprintf(own, sizeof(own), "%s_%d", dev->keys[i].key, req.channel_query - 1);
                for (k = 0; k < dev->key_count; k++) {
                    if (strcmp(dev->keys[k].key, own) == 0) value = dev->keys[k].value;
                }
            }
            append(&out, &len, &cap, ",\"", 2);
            append(&out, &len, &cap, dev->keys[i].key, (int) strlen(dev->keys[i].key));
            append(&out, &len, &cap, "\":", 2);
            append(&out, &len, &cap, value, (int) strlen(value));
        }
        append_record_days(dev, &out, &len, &cap);
    }
    append(&out, &len, &cap, "}", 1);
    pthread_mutex_unlock(&g_lock);
    event_t *ev = new_event(EV_VCON, s->did);
    ev->data = out; ev->len = len + 1; /* with its NUL, as the device sends it */
    ev->a = (int) time(NULL);
    post(ev);
    if (seq != 0) {
        ev = new_event(EV_COMMAND, s->did);
        ev->a = seq; ev->b = req.channel; ev->c = result;
        post(ev);
    }
    return 0;
}

/* (handle, json bytes, length, channel, seq) */
JNIEXPORT jint JNICALL JAC(nativeSendData)(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint len,
                                           jint channel, jint seq) {
    char *json = calloc(1, len + 1);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) json);
    jint ret = vcon(env, handle, json, seq);
    free(json);
    return ret;
}

JNIEXPORT jint JNICALL JAC(nativeSendVconData)(JNIEnv *env, jobject self, jlong handle, jintArray types,
                                               jbyteArray data, jint len, jint timeout) {
    jsize n = (*env)->GetArrayLength(env, data);
    if ((*env)->GetArrayLength(env, types) == 4) {
        /* a block of a tone pushed to the camera ({audio type, length, tone index, target type}):
           the camera keeps the tone's bytes in "<devices file>.<did>.tone" */
        jint head[4];
        (*env)->GetIntArrayRegion(env, types, 0, 4, head);
        if (!connected(handle, -1) || head[1] < 0 || head[1] > n) return -1;
        char *path = devices_path(env);
        if (path == NULL) return -1;
        char tone[1024];
        snprintf(tone, sizeof(tone), "%s.%s.tone", path, S(handle)->did);
        free(path);
        jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
        pthread_mutex_lock(&g_lock);
        FILE *f = fopen(tone, "ab");
        size_t written = f == NULL ? 0 : fwrite(bytes, 1, head[1], f);
        if (f != NULL) fclose(f);
        pthread_mutex_unlock(&g_lock);
        (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
        return written == (size_t) head[1] ? 0 : -1;
    }
    char *json = calloc(1, n + 1);
    (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) json);
    jint ret = vcon(env, handle, json, 0);
    free(json);
    return ret;
}

/* (handle, command, flag, position or preset, x, channel, channel) */
JNIEXPORT jint JNICALL JAC(nativePTZControl)(JNIEnv *env, jobject self, jlong handle, jint command, jint flag,
                                             jint position, jint x, jint channel, jint channel2) {
    if (!connected(handle, channel)) return -1;
    char key[32], value[32];
    pthread_mutex_lock(&g_lock);
    device_t *dev = find_device(env, S(handle)->did);
    if (dev != NULL) {
        snprintf(value, sizeof(value), "%d", command);
        kv_put(dev, "ptzCommand", value, (int) strlen(value));
        if (command == 28 || command == 29) {
            snprintf(key, sizeof(key), "preset%d", position);
            kv_put(dev, key, command == 28 ? "true" : "false", command == 28 ? 4 : 5);
        } else if (command == 30) {
            snprintf(value, sizeof(value), "%d", position);
            kv_put(dev, "position", value, (int) strlen(value));
        }
    }
    pthread_mutex_unlock(&g_lock);
    return 0;
}

JNIEXPORT jint JNICALL JAC(nativeGetTutkOnlineStatus)(JNIEnv *env, jclass cls, jobject context, jint seq,
                                                      jstring did, jint time) {
    const char *d = (*env)->GetStringUTFChars(env, did, NULL);
    pthread_mutex_lock(&g_lock);
    int online = find_device(env, d) != NULL;
    pthread_mutex_unlock(&g_lock);
    event_t *ev = new_event(EV_ONLINE, d);
    ev->a = seq; ev->b = online;
    (*env)->ReleaseStringUTFChars(env, did, d);
    post(ev);
    return 0;
}

static jint session_op(jlong handle) {
    return connected(handle, -1) ? 0 : -1;
}

/* The camera's picture: a 640x360 JPEG of one colour, as the camera sends it for a snapshot: the
 * head (tables, size, the first 16x16 block with the colour), each further block the same colour
 * (no change: 28 a2 8a 00), then the end. */
#define PICTURE_BLOCKS (40 * 23)
static const unsigned char g_picture_head[] = {
    0xff,0xd8,0xff,0xe0,0x00,0x10,0x4a,0x46,0x49,0x46,0x00,0x01,0x02,0x00,0x00,0x01,
    0x00,0x01,0x00,0x00,0xff,0xdb,0x00,0x43,0x00,0x08,0x06,0x06,0x07,0x06,0x05,0x08,
    0x07,0x07,0x07,0x09,0x09,0x08,0x0a,0x0c,0x14,0x0d,0x0c,0x0b,0x0b,0x0c,0x19,0x12,
    0x13,0x0f,0x14,0x1d,0x1a,0x1f,0x1e,0x1d,0x1a,0x1c,0x1c,0x20,0x24,0x2e,0x27,0x20,
    0x22,0x2c,0x23,0x1c,0x1c,0x28,0x37,0x29,0x2c,0x30,0x31,0x34,0x34,0x34,0x1f,0x27,
    0x39,0x3d,0x38,0x32,0x3c,0x2e,0x33,0x34,0x32,0xff,0xdb,0x00,0x43,0x01,0x09,0x09,
    0x09,0x0c,0x0b,0x0c,0x18,0x0d,0x0d,0x18,0x32,0x21,0x1c,0x21,0x32,0x32,0x32,0x32,
    0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,
    0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,
    0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0xff,0xc0,
    0x00,0x11,0x08,0x01,0x68,0x02,0x80,0x03,0x01,0x22,0x00,0x02,0x11,0x01,0x03,0x11,
    0x01,0xff,0xc4,0x00,0x1f,0x00,0x00,0x01,0x05,0x01,0x01,0x01,0x01,0x01,0x01,0x00,
    0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,
    0x0a,0x0b,0xff,0xc4,0x00,0xb5,0x10,0x00,0x02,0x01,0x03,0x03,0x02,0x04,0x03,0x05,
    0x05,0x04,0x04,0x00,0x00,0x01,0x7d,0x01,0x02,0x03,0x00,0x04,0x11,0x05,0x12,0x21,
    0x31,0x41,0x06,0x13,0x51,0x61,0x07,0x22,0x71,0x14,0x32,0x81,0x91,0xa1,0x08,0x23,
    0x42,0xb1,0xc1,0x15,0x52,0xd1,0xf0,0x24,0x33,0x62,0x72,0x82,0x09,0x0a,0x16,0x17,
    0x18,0x19,0x1a,0x25,0x26,0x27,0x28,0x29,0x2a,0x34,0x35,0x36,0x37,0x38,0x39,0x3a,
    0x43,0x44,0x45,0x46,0x47,0x48,0x49,0x4a,0x53,0x54,0x55,0x56,0x57,0x58,0x59,0x5a,
    0x63,0x64,0x65,0x66,0x67,0x68,0x69,0x6a,0x73,0x74,0x75,0x76,0x77,0x78,0x79,0x7a,
    0x83,0x84,0x85,0x86,0x87,0x88,0x89,0x8a,0x92,0x93,0x94,0x95,0x96,0x97,0x98,0x99,
    0x9a,0xa2,0xa3,0xa4,0xa5,0xa6,0xa7,0xa8,0xa9,0xaa,0xb2,0xb3,0xb4,0xb5,0xb6,0xb7,
    0xb8,0xb9,0xba,0xc2,0xc3,0xc4,0xc5,0xc6,0xc7,0xc8,0xc9,0xca,0xd2,0xd3,0xd4,0xd5,
    0xd6,0xd7,0xd8,0xd9,0xda,0xe1,0xe2,0xe3,0xe4,0xe5,0xe6,0xe7,0xe8,0xe9,0xea,0xf1,
    0xf2,0xf3,0xf4,0xf5,0xf6,0xf7,0xf8,0xf9,0xfa,0xff,0xc4,0x00,0x1f,0x01,0x00,0x03,
    0x01,0x01,0x01,0x01,0x01,0x01,0x01,0x01,0x01,0x00,0x00,0x00,0x00,0x00,0x00,0x01,
    0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,0x0a,0x0b,0xff,0xc4,0x00,0xb5,0x11,0x00,
    0x02,0x01,0x02,0x04,0x04,0x03,0x04,0x07,0x05,0x04,0x04,0x00,0x01,0x02,0x77,0x00,
    0x01,0x02,0x03,0x11,0x04,0x05,0x21,0x31,0x06,0x12,0x41,0x51,0x07,0x61,0x71,0x13,
    0x22,0x32,0x81,0x08,0x14,0x42,0x91,0xa1,0xb1,0xc1,0x09,0x23,0x33,0x52,0xf0,0x15,
    0x62,0x72,0xd1,0x0a,0x16,0x24,0x34,0xe1,0x25,0xf1,0x17,0x18,0x19,0x1a,0x26,0x27,
    0x28,0x29,0x2a,0x35,0x36,0x37,0x38,0x39,0x3a,0x43,0x44,0x45,0x46,0x47,0x48,0x49,
    0x4a,0x53,0x54,0x55,0x56,0x57,0x58,0x59,0x5a,0x63,0x64,0x65,0x66,0x67,0x68,0x69,
    0x6a,0x73,0x74,0x75,0x76,0x77,0x78,0x79,0x7a,0x82,0x83,0x84,0x85,0x86,0x87,0x88,
    0x89,0x8a,0x92,0x93,0x94,0x95,0x96,0x97,0x98,0x99,0x9a,0xa2,0xa3,0xa4,0xa5,0xa6,
    0xa7,0xa8,0xa9,0xaa,0xb2,0xb3,0xb4,0xb5,0xb6,0xb7,0xb8,0xb9,0xba,0xc2,0xc3,0xc4,
    0xc5,0xc6,0xc7,0xc8,0xc9,0xca,0xd2,0xd3,0xd4,0xd5,0xd6,0xd7,0xd8,0xd9,0xda,0xe2,
    0xe3,0xe4,0xe5,0xe6,0xe7,0xe8,0xe9,0xea,0xf2,0xf3,0xf4,0xf5,0xf6,0xf7,0xf8,0xf9,
    0xfa,0xff,0xda,0x00,0x0c,0x03,0x01,0x00,0x02,0x11,0x03,0x11,0x00,0x3f,0x00,0xe7,
    0x28,0xa2,0x8a,0xf7,0x8f,0x10
};
static unsigned char g_picture[sizeof(g_picture_head) + (PICTURE_BLOCKS - 1) * 4 + 2];

__attribute__((constructor)) static void make_picture(void) {
    size_t n = sizeof(g_picture_head);
    int i;
    memcpy(g_picture, g_picture_head, n);
    for (i = 1; i < PICTURE_BLOCKS; i++, n += 4) memcpy(g_picture + n, "\x28\xa2\x8a\x00", 4);
    g_picture[n] = 0xff;
    g_picture[n + 1] = 0xd9;
}

/* (handle, path, format, request code, channel): writes the camera's picture to path, then answers
 * onCaptureResult(did, code, 0 on success or -1, channel). */
JNIEXPORT jint JNICALL JAC(nativeStartCaptureImage)(JNIEnv *env, jobject self, jlong handle, jstring path,
                                                    jint a, jint b, jint c) {
    if (!connected(handle, c)) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "wb");
    int ok = f != NULL && fwrite(g_picture, 1, sizeof(g_picture), f) == sizeof(g_picture);
    if (f) fclose(f);
    (*env)->ReleaseStringUTFChars(env, path, p);
    event_t *ev = new_event(EV_CAPTURE, S(handle)->did);
    ev->a = b; ev->b = ok ? 0 : -1; ev->c = c;
    post(ev);
    return 0;
}

JNIEXPORT jint JNICALL JAC(nativeCancelCaptureImage)(JNIEnv *env, jobject self, jlong handle, jint a, jint b) {
    return session_op(handle);
}

/* A local recording: its file, written a frame (the camera's picture) a second by its clock, which
 * tells each frame's length (1000 ms) through onRecordVideoDurationAvailable until it is stopped. */
typedef struct recording {
    FILE *file;
    int stopped;
    char did[128];
    int channel;
} recording_t;

static void *record_clock(void *arg) {
    recording_t *r = arg;
    JNIEnv *env;
    (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);
    jclass cls = (*env)->GetObjectClass(env, g_manager);
    jmethodID duration = (*env)->GetMethodID(env, cls, "onRecordVideoDurationAvailable", "(Ljava/lang/String;JI)V");
    jstring did = (*env)->NewStringUTF(env, r->did);
    for (;;) {
        usleep(1000 * 1000);
        pthread_mutex_lock(&g_lock);
        int going = !r->stopped;
        if (going) fwrite(g_picture, 1, sizeof(g_picture), r->file);
        pthread_mutex_unlock(&g_lock);
        if (!going) break;
        (*env)->CallVoidMethod(env, g_manager, duration, did, (jlong) 1000, r->channel);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
    }
    (*env)->DeleteLocalRef(env, did);
    (*env)->DeleteLocalRef(env, cls);
    free(r);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

/* Ends the channel's recording: its last frame, the file closed; its clock lets it go. Call with g_lock held. */
static int end_recording(session_t *s, int ch) {
    recording_t *r = s->records[ch];
    if (!r) return -1;
    fwrite(g_picture, 1, sizeof(g_picture), r->file);
    fclose(r->file);
    r->stopped = 1;
    s->records[ch] = NULL;
    return 0;
}

/* (handle, path, channel): records the channel's stream into path until nativeStopRecord closes
 * the file. */
JNIEXPORT jint JNICALL JAC(nativeStartRecord)(JNIEnv *env, jobject self, jlong handle, jstring path, jint level) {
    if (!connected(handle, level)) return -1;
    session_t *s = S(handle);
    int ch = level & 31;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *file = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!file) return -1;
    recording_t *r = calloc(1, sizeof(recording_t));
    r->file = file;
    r->channel = ch;
    snprintf(r->did, sizeof(r->did), "%s", s->did);
    pthread_mutex_lock(&g_lock);
    end_recording(s, ch);
    fwrite(g_picture, 1, sizeof(g_picture), file);
    s->records[ch] = r;
    pthread_mutex_unlock(&g_lock);
    pthread_t t;
    pthread_create(&t, NULL, record_clock, r);
    pthread_detach(t);
    return 0;
}

JNIEXPORT jint JNICALL JAC(nativeStopRecord)(JNIEnv *env, jobject self, jlong handle, jint channel) {
    if (!connected(handle, -1)) return -1;
    pthread_mutex_lock(&g_lock);
    int ret = end_recording(S(handle), channel & 31);
    pthread_mutex_unlock(&g_lock);
    return ret;
}

/* (handle, start, end, type mask, path, file length, channel, channel): saves the channel's
 * recordings between start and end into path (the camera's picture as a frame for each second
 * recorded), reports the progress in percent through OnVideoBackupCallback and the end as status
 * 1014 of the channel. Without a record in the range the camera refuses (-1). */
JNIEXPORT jint JNICALL JAC(nativeStartBackup)(JNIEnv *env, jobject self, jlong handle, jint start, jint end, jint mask,
                                              jstring path, jint length, jint channel, jint channel2) {
    if (!connected(handle, channel)) return -1;
    session_t *s = S(handle);
    int seconds = 0, i;
    pthread_mutex_lock(&g_lock);
    device_t *dev = find_device(env, s->did);
    for (i = 0; dev != NULL && i < dev->record_count; i++) {
        record_t *r = &dev->records[i];
        if (r->channel != channel || r->end < start || r->start > end || (r->mask & mask) == 0) continue;
        int from = r->start > start ? r->start : start, to = r->end < end ? r->end : end;
        seconds += to - from + 1;
    }
    pthread_mutex_unlock(&g_lock);
    if (seconds <= 0 || path == NULL) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return -1;
    for (i = 0; i < seconds; i++) fwrite(g_picture, 1, sizeof(g_picture), f);
    fclose(f);
    event_t *ev = new_event(EV_BACKUP, s->did);
    ev->a = channel; ev->b = 50;
    post(ev);
    ev = new_event(EV_BACKUP, s->did);
    ev->a = channel; ev->b = 100;
    post(ev);
    ev = new_event(EV_STATUS, s->did);
    ev->a = 1014; ev->b = 0; ev->c = channel;
    post(ev);
    return 0;
}

JNIEXPORT jint JNICALL JAC(nativeStopBackup)(JNIEnv *env, jobject self, jlong handle, jint a, jint b) {
    return session_op(handle);
}

JNIEXPORT jboolean JNICALL JAC(nativeEnableHardwareDecoder)(JNIEnv *env, jobject self, jlong handle, jboolean on,
                                                            jint a, jint b, jint c) {
    /* no hardware decoder here */
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL JAC(nativeEnableDecodeIFrameOnly)(JNIEnv *env, jobject self, jlong handle, jboolean on,
                                                         jint level) {
    return session_op(handle);
}

JNIEXPORT jint JNICALL JAC(nativeGetAllStreamSpeed)(JNIEnv *env, jobject self, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL JAC(nativeGetStreamSpeed)(JNIEnv *env, jobject self, jlong handle, jint channel) {
    return 0;
}

JNIEXPORT jint JNICALL JAC(nativeSetOSDFormat)(JNIEnv *env, jobject self, jlong handle, jint a, jint b) {
    return session_op(handle);
}

JNIEXPORT jint JNICALL JAC(nativeSetTimezone)(JNIEnv *env, jobject self, jlong handle, jint seq, jint zone) {
    return session_op(handle);
}

/* A packet of voice from the phone: the camera keeps the count of voice bytes it heard as "talkAudio". */
JNIEXPORT jint JNICALL JAC(nativeSendAudioPacket)(JNIEnv *env, jobject self, jlong handle, jbyteArray data,
                                                  jint size, jlong ts, jstring nonce, jint font, jint style,
                                                  jint scale, jfloat color, jint imageSize) {
    if (!connected(handle, -1) || size < 0 || size > (*env)->GetArrayLength(env, data)) return -1;
    pthread_mutex_lock(&g_lock);
    device_t *dev = find_device(env, S(handle)->did);
    if (dev != NULL) {
        long long heard = size;
        char value[32];
        int i;
        for (i = 0; i < dev->key_count; i++) {
            if (strcmp(dev->keys[i].key, "talkAudio") == 0) heard += atoll(dev->keys[i].value);
        }
        snprintf(value, sizeof(value), "%lld", heard);
        kv_put(dev, "talkAudio", value, (int) strlen(value));
    }
    pthread_mutex_unlock(&g_lock);
    return 0;
}

JNIEXPORT void JNICALL JAC(nativeEnableAudio)(JNIEnv *env, jclass cls, jboolean enable) {}

JNIEXPORT void JNICALL JAC(nativeResetTransfer)(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL JAC(nativeEnqueueAudioBuffer)(JNIEnv *env, jclass cls, jbyteArray data, jint off, jint len) {}

/* Media players (the cloud recordings' player): a player plays a cached recording file on a
 * thread of its own, telling the connector onPlayProgress(second played, seconds loaded) once a
 * second of the recording's length (the file it reads is the whole recording: all of it is
 * loaded); it pauses, resumes, seeks and stops. A file that is missing or empty does
 * not start. */
typedef struct {
    volatile int busy, stop, paused, seek;
    char *path;
    int duration;
} cloud_player_t;

static cloud_player_t *P(jlong handle) { return (cloud_player_t *) (intptr_t) handle; }

JNIEXPORT jlong JNICALL JAC(nativeCreateMediaPlayer)(JNIEnv *env, jclass cls, jobject context) {
    return (jlong) (intptr_t) calloc(1, sizeof(cloud_player_t));
}

JNIEXPORT void JNICALL JAC(nativeReleaseMediaPlayer)(JNIEnv *env, jclass cls, jlong player) {
    cloud_player_t *cp = P(player);
    if (cp == NULL || cp->busy) return;
    free(cp->path);
    free(cp);
}

static void *cloud_play(void *arg) {
    cloud_player_t *cp = arg;
    JNIEnv *env;
    (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);
    jclass cls = (*env)->GetObjectClass(env, g_manager);
    jmethodID progress = (*env)->GetMethodID(env, cls, "onPlayProgress", "(II)V");
    int second = 0;
    while (!cp->stop && second <= cp->duration) {
        if (cp->seek >= 0) {
            second = cp->seek;
            cp->seek = -1;
        }
        if (!cp->paused) {
            (*env)->CallVoidMethod(env, g_manager, progress, second, cp->duration);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
                (*env)->ExceptionClear(env);
            }
            second++;
        }
        usleep(1000 * 1000);
    }
    (*env)->DeleteLocalRef(env, cls);
    cp->busy = 0;
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

JNIEXPORT jint JNICALL JAC(nativeSetPlayAudioIndex)(JNIEnv *env, jclass cls, jint index) {
    return 0;
}

JNIEXPORT jlong JNICALL JAC(decodeVideo)(JNIEnv *env, jclass cls, jstring uid, jint channel, jobject context) {
    return 0;
}

JNIEXPORT jint JNICALL JAC(stopDecodeVideo)(JNIEnv *env, jclass cls, jlong player) {
    return 0;
}

JNIEXPORT jint JNICALL JAC(nativeInitBreakpad)(JNIEnv *env, jclass cls, jstring dir, jstring app) {
    return 0;
}

/* (session, player, device id, the recording's file, its length in seconds, channel) */
JNIEXPORT jboolean JNICALL JAC(nativePlayerStart)(JNIEnv *env, jclass cls, jint io, jlong player, jstring did,
                                                  jstring token, jint capability, jint channel) {
    cloud_player_t *cp = P(player);
    if (cp == NULL || cp->busy || token == NULL || g_manager == NULL) return JNI_FALSE;
    const char *path = (*env)->GetStringUTFChars(env, token, NULL);
    FILE *f = fopen(path, "rb");
    long size = 0;
    if (f) {
        fseek(f, 0, SEEK_END);
        size = ftell(f);
        fclose(f);
    }
    free(cp->path);
    cp->path = strdup(path);
    (*env)->ReleaseStringUTFChars(env, token, path);
    if (size <= 0) return JNI_FALSE;
    cp->duration = capability;
    cp->stop = 0;
    cp->paused = 0;
    cp->seek = -1;
    cp->busy = 1;
    pthread_t thread;
    if (pthread_create(&thread, NULL, cloud_play, cp) != 0) {
        cp->busy = 0;
        return JNI_FALSE;
    }
    pthread_detach(thread);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL JAC(nativeConfigExtMediaPlayerContext)(JNIEnv *env, jclass cls, jobject context) {}

JNIEXPORT void JNICALL JAC(nativeReleaseExtMediaPlayerContext)(JNIEnv *env, jclass cls) {}

JNIEXPORT jboolean JNICALL JAC(nativeMediaPlayerOnBusy)(JNIEnv *env, jclass cls, jlong player) {
    return P(player) != NULL && P(player)->busy ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL JAC(nativePlayerEnableHardware)(JNIEnv *env, jclass cls, jlong player, jboolean on,
                                                       jint video, jint audio) {}

JNIEXPORT void JNICALL JAC(nativePlayerStop)(JNIEnv *env, jclass cls, jlong player) {
    if (P(player) != NULL) P(player)->stop = 1;
}

JNIEXPORT void JNICALL JAC(nativePlayerPause)(JNIEnv *env, jclass cls, jlong player) {
    if (P(player) != NULL) P(player)->paused = 1;
}

JNIEXPORT void JNICALL JAC(nativePlayerResume)(JNIEnv *env, jclass cls, jlong player) {
    if (P(player) != NULL) P(player)->paused = 0;
}

JNIEXPORT void JNICALL JAC(nativePlayerSeekFile)(JNIEnv *env, jclass cls, jlong player, jint index) {
    if (P(player) != NULL) P(player)->seek = index;
}

JNIEXPORT void JNICALL JAC(nativePlayerCapture)(JNIEnv *env, jclass cls, jlong player, jstring path, jint format) {}

JNIEXPORT void JNICALL JAC(nativePlayerCancelCaptureImage)(JNIEnv *env, jclass cls, jlong player, jint format) {}

JNIEXPORT jboolean JNICALL JAC(nativePlayerStartRecord)(JNIEnv *env, jclass cls, jlong player, jstring path) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL JAC(nativePlayerStopRecord)(JNIEnv *env, jclass cls, jlong player) {}

JNIEXPORT void JNICALL JAC(nativePlayerChangeReplayMode)(JNIEnv *env, jclass cls, jlong player, jint mode) {}

/* ---------- GLVideoRender ---------- */

/* NV21 (Y plane, then interleaved V/U at half resolution) to a new RGBA buffer; returns its address. */
JNIEXPORT jlong JNICALL Java_com_app_jagles_video_GLVideoRender_nativeConvertYUV2RGBA(
        JNIEnv *env, jobject self, jint width, jint height, jbyteArray yuv, jint length) {
    if (width <= 0 || height <= 0 || length < width * height * 3 / 2) return 0;
    unsigned char *in = malloc(length);
    (*env)->GetByteArrayRegion(env, yuv, 0, length, (jbyte *) in);
    unsigned char *out = malloc((size_t) width * height * 4);
    int x, y;
    for (y = 0; y < height; y++) {
        for (x = 0; x < width; x++) {
            int Y = in[y * width + x];
            int uv = width * height + (y / 2) * width + (x & ~1);
            int V = in[uv] - 128, U = in[uv + 1] - 128;
            int r = Y + (1402 * V) / 1000, g = Y - (344 * U + 714 * V) / 1000, b = Y + (1772 * U) / 1000;
            unsigned char *p = out + ((size_t) y * width + x) * 4;
            p[0] = r < 0 ? 0 : r > 255 ? 255 : r;
            p[1] = g < 0 ? 0 : g > 255 ? 255 : g;
            p[2] = b < 0 ? 0 : b > 255 ? 255 : b;
            p[3] = 255;
        }
    }
    free(in);
    return (jlong) (intptr_t) out;
}

JNIEXPORT jlong JNICALL Java_com_app_jagles_video_GLVideoRender_nativeOffsetData(
        JNIEnv *env, jobject self, jlong pointer, jint offset) {
    return pointer == 0 ? 0 : pointer + offset;
}

/* The media file player: saves a cached recording (source) as the video file target on a thread
 * of its own, telling its owner OnPlayfileProgress(seconds done, total seconds, end). */
typedef struct {
    jobject owner;
    JavaVM *vm;
    volatile int busy, stop;
    char *source, *target;
    int total;
} media_player_t;

static void *media_save(void *arg) {
    media_player_t *mp = arg;
    JNIEnv *env;
    (*mp->vm)->AttachCurrentThread(mp->vm, (void **) &env, NULL);
    jclass cls = (*env)->GetObjectClass(env, mp->owner);
    jmethodID progress = (*env)->GetMethodID(env, cls, "OnPlayfileProgress", "(IIZ)V");
    FILE *in = fopen(mp->source, "rb");
    FILE *out = in ? fopen(mp->target, "wb") : NULL;
    int total = mp->total > 0 ? mp->total : 1, last = -1, ok = in != NULL && out != NULL;
    long size = 0, done = 0;
    if (ok) {
        fseek(in, 0, SEEK_END);
        size = ftell(in);
        fseek(in, 0, SEEK_SET);
    }
    char buf[8192];
    size_t n;
    while (ok && !mp->stop && (n = fread(buf, 1, sizeof(buf), in)) > 0) {
        fwrite(buf, 1, n, out);
        done += (long) n;
        int sec = size > 0 ? (int) ((long long) done * total / size) : total;
        if (sec != last && sec < total) {
            (*env)->CallVoidMethod(env, mp->owner, progress, sec, total, JNI_FALSE);
            last = sec;
        }
    }
    if (in) fclose(in);
    if (out) fclose(out);
    if (ok && !mp->stop) (*env)->CallVoidMethod(env, mp->owner, progress, total, total, JNI_TRUE);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
    mp->busy = 0;
    (*mp->vm)->DetachCurrentThread(mp->vm);
    return NULL;
}

JNIEXPORT jlong JNICALL Java_com_app_jagles_video_GLVideoRender_GetNativeMediaPlayer(JNIEnv *env, jclass cls,
                                                                                      jobject owner) {
    media_player_t *mp = calloc(1, sizeof(media_player_t));
    mp->owner = (*env)->NewGlobalRef(env, owner);
    (*env)->GetJavaVM(env, &mp->vm);
    return (jlong) (intptr_t) mp;
}

JNIEXPORT jboolean JNICALL Java_com_app_jagles_video_GLVideoRender_CheckNativeMediaPlayerBusy(JNIEnv *env, jclass cls,
                                                                                            jlong player) {
    media_player_t *mp = (media_player_t *) (intptr_t) player;
    return mp != NULL && mp->busy ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_app_jagles_video_GLVideoRender_ReleaseNativeMediaPlayer(JNIEnv *env, jclass cls,
                                                                                       jlong player) {
    media_player_t *mp = (media_player_t *) (intptr_t) player;
    if (mp == NULL || mp->busy) return;
    (*env)->DeleteGlobalRef(env, mp->owner);
    free(mp->source);
    free(mp->target);
    free(mp);
}

JNIEXPORT jboolean JNICALL Java_com_app_jagles_video_GLVideoRender_NativeMediaPlayerDownload(
        JNIEnv *env, jclass cls, jlong player, jstring source, jstring target, jint duration) {
    media_player_t *mp = (media_player_t *) (intptr_t) player;
    if (mp == NULL || mp->busy || source == NULL || target == NULL) return JNI_FALSE;
    const char *s = (*env)->GetStringUTFChars(env, source, NULL);
    const char *t = (*env)->GetStringUTFChars(env, target, NULL);
    FILE *probe = fopen(s, "rb");
    if (probe) fclose(probe);
    free(mp->source);
    free(mp->target);
    mp->source = strdup(s);
    mp->target = strdup(t);
    (*env)->ReleaseStringUTFChars(env, source, s);
    (*env)->ReleaseStringUTFChars(env, target, t);
    if (probe == NULL) return JNI_FALSE;
    mp->total = duration;
    mp->stop = 0;
    mp->busy = 1;
    pthread_t thread;
    if (pthread_create(&thread, NULL, media_save, mp) != 0) {
        mp->busy = 0;
        return JNI_FALSE;
    }
    pthread_detach(thread);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_app_jagles_video_GLVideoRender_StopNativeMediaPlayerDownload(JNIEnv *env, jclass cls,
                                                                                           jlong player) {
    media_player_t *mp = (media_player_t *) (intptr_t) player;
    if (mp != NULL) mp->stop = 1;
}

/* ---------- OneNetConnector ---------- */

/*
 * The header packet that opens an audio stream: "JAAH", then big-endian fields: payload length,
 * timestamp (8 bytes), sample rate, bit depth, channels, volume x100, and the codec name (8 bytes).
 */
JNIEXPORT jbyteArray JNICALL Java_com_dalvafen_onenet_moduleonenet_connector_OneNetConnector_nativeGetAudioHeadFrame(
        JNIEnv *env, jclass cls, jint length, jlong ts, jstring type, jint sampleRate, jint bitDepth,
        jint channels, jfloat volume) {
    unsigned char h[40];
    int i, v = (int) (volume * 100);
    memset(h, 0, sizeof(h));
    memcpy(h, "JAAH", 4);
    for (i = 0; i < 4; i++) h[4 + i] = (unsigned char) (length >> (24 - 8 * i));
    for (i = 0; i < 8; i++) h[8 + i] = (unsigned char) ((unsigned long long) ts >> (56 - 8 * i));
    for (i = 0; i < 4; i++) h[16 + i] = (unsigned char) (sampleRate >> (24 - 8 * i));
    h[20] = (unsigned char) bitDepth;
    h[21] = (unsigned char) channels;
    h[22] = (unsigned char) (v >> 8);
    h[23] = (unsigned char) v;
    if (type != NULL) {
        const char *t = (*env)->GetStringUTFChars(env, type, NULL);
        strncpy((char *) h + 24, t, 8);
        (*env)->ReleaseStringUTFChars(env, type, t);
    }
    jbyteArray out = (*env)->NewByteArray(env, 32);
    (*env)->SetByteArrayRegion(env, out, 0, 32, (const jbyte *) h);
    return out;
}
