/*
 * Stand-in for the native library "evraliaAll" (relay-network proxy and remote file transfer),
 * which is not available. It answers from its inputs and calls back through the Java callbacks by
 * their names, as the real library does. There is no relay network: a new connection is at once a
 * connected capture connection. A connection's HTTP service listens on 127.0.0.1; one thread
 * accepts its TCP clients and reports them and their close. The "remote" file system is this
 * machine's: list reads a folder, download and upload copy files on a thread of their own.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

#define PROXY(name) Java_com_example_evralia_1sdk_1flutter_EvraLiaProxy_##name
#define RAYFILE(name) Java_com_example_evralia_1sdk_1flutter_EvraLiaRayFile_##name

static jlong next_connection = 0;
static jlong next_task = 0;
static JavaVM *vm;

/* calls a void Java method of obj by name */
static void call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, obj, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig), args);
    va_end(args);
}

/* ---------------------------------------------------------------- local HTTP services */

/* listening sockets and the TCP clients accepted on them; a slot is free while proxy is NULL */
#define MAX_SOCKETS 256
static struct {
    int fd;
    jlong handle;
    jobject proxy; /* global ref to the EvraLiaProxy to call back */
    jboolean listening, closed;
} sockets[MAX_SOCKETS];
static pthread_mutex_t sockets_lock = PTHREAD_MUTEX_INITIALIZER;

static void watch(JNIEnv *env, int fd, jlong handle, jobject proxy, jboolean listening) {
    pthread_mutex_lock(&sockets_lock);
    for (int i = 0; i < MAX_SOCKETS; i++) {
        if (sockets[i].proxy == NULL) {
            sockets[i].fd = fd;
            sockets[i].handle = handle;
            sockets[i].proxy = (*env)->NewGlobalRef(env, proxy);
            sockets[i].listening = listening;
            sockets[i].closed = JNI_FALSE;
            break;
        }
    }
    pthread_mutex_unlock(&sockets_lock);
}

/* the one accept thread: accepts clients, reads them until they close, closes what was closed */
static void *serve(void *unused) {
    JNIEnv *env;
    struct pollfd ready[MAX_SOCKETS];
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    for (;;) {
        pthread_mutex_lock(&sockets_lock);
        for (int i = 0; i < MAX_SOCKETS; i++) {
            ready[i].fd = sockets[i].proxy != NULL ? sockets[i].fd : -1;
            ready[i].events = POLLIN;
        }
        pthread_mutex_unlock(&sockets_lock);
        poll(ready, MAX_SOCKETS, 100); /* the timeout picks up new and closed services */
        (*env)->PushLocalFrame(env, 16); /* this thread never returns to Java to free its local refs */
        for (int i = 0; i < MAX_SOCKETS; i++) {
            char buf[4096];
            pthread_mutex_lock(&sockets_lock);
            int fd = sockets[i].fd;
            jlong handle = sockets[i].handle;
            jobject proxy = sockets[i].proxy;
            jboolean listening = sockets[i].listening, closed = sockets[i].closed;
            pthread_mutex_unlock(&sockets_lock);
            if (proxy == NULL || ready[i].fd != fd) continue;
            if (ready[i].revents && !listening && read(fd, buf, sizeof buf) <= 0) closed = JNI_TRUE;
            if (closed) {
                pthread_mutex_lock(&sockets_lock);
                sockets[i].proxy = NULL;
                pthread_mutex_unlock(&sockets_lock);
                close(fd);
                if (!listening) call(env, proxy, "onTcpDisConnectedCallback", "(J)V", handle);
                (*env)->DeleteGlobalRef(env, proxy);
            } else if (ready[i].revents && listening) {
                struct sockaddr_in peer;
                socklen_t len = sizeof peer;
                int client = accept(fd, (struct sockaddr *) &peer, &len);
                if (client < 0) continue;
                char address[32];
                snprintf(address, sizeof address, "%s:%d", inet_ntoa(peer.sin_addr), ntohs(peer.sin_port));
                watch(env, client, handle, proxy, JNI_FALSE);
                call(env, proxy, "onTcpConnectedCallback", "(JLjava/lang/String;)V", handle,
                        (*env)->NewStringUTF(env, address));
            }
        }
        (*env)->PopLocalFrame(env, NULL);
    }
    return NULL;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    pthread_t thread;
    vm = jvm;
    pthread_create(&thread, NULL, serve, NULL);
    pthread_detach(thread);
    return JNI_VERSION_1_6;
}

/* ---------------------------------------------------------------- EvraLiaProxy */

JNIEXPORT jstring JNICALL PROXY(00024Companion_initProxy)(JNIEnv *env, jobject companion, jstring address,
        jbyteArray data, jint size, jstring token, jint debugFlag) {
    return address;
}

JNIEXPORT jstring JNICALL PROXY(getSDNRelayRootAddress)(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "127.0.0.1");
}

JNIEXPORT jobject JNICALL PROXY(getNatType)(JNIEnv *env, jobject thiz, jstring ip, jint port) {
    jclass cls = (*env)->FindClass(env, "com/example/evralia_sdk_flutter/NetTypeResult");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
    return (*env)->NewObject(env, cls, ctor, 0, (*env)->NewStringUTF(env, "open"));
}

JNIEXPORT jint JNICALL PROXY(getNatBehavior)(JNIEnv *env, jobject thiz, jstring ip, jint port) {
    return 0;
}

JNIEXPORT jlong JNICALL PROXY(createNewConnection)(JNIEnv *env, jobject thiz, jstring id, jboolean isSdn) {
    jlong handle = __sync_add_and_fetch(&next_connection, 1);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID cb = (*env)->GetMethodID(env, cls, "onConnectedCallback", "(JIZLjava/lang/String;)V");
    (*env)->CallVoidMethod(env, thiz, cb, handle, 0, JNI_TRUE, id);
    /* the route is known once connected: always type 1 here, the type the app assumes when none
       was reported (FlutterAndNativeHelper.getCurrentLinkType) */
    call(env, thiz, "onSDNRouteChangeCallback", "(JI)V", handle, 1);
    return handle;
}

JNIEXPORT void JNICALL PROXY(setFocusRelay)(JNIEnv *env, jobject thiz, jlong handle, jboolean focused) {
}

JNIEXPORT jint JNICALL PROXY(getConnectionDropRate)(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

/* the port of a new service for the handle, listening on 127.0.0.1 (a free port the system picks) */
JNIEXPORT jint JNICALL PROXY(createHttpService)(JNIEnv *env, jobject thiz, jlong handle, jboolean isForward) {
    struct sockaddr_in addr = {0};
    socklen_t len = sizeof addr;
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    addr.sin_family = AF_INET;
    addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    bind(fd, (struct sockaddr *) &addr, len);
    listen(fd, 8);
    getsockname(fd, (struct sockaddr *) &addr, &len);
    watch(env, fd, handle, thiz, JNI_TRUE);
    return ntohs(addr.sin_port);
}

/* closes the handle's services and their clients (the accept thread closes them); the connection
   ends with them */
JNIEXPORT void JNICALL PROXY(closeHttpService)(JNIEnv *env, jobject thiz, jlong handle) {
    jboolean open = JNI_FALSE;
    pthread_mutex_lock(&sockets_lock);
    for (int i = 0; i < MAX_SOCKETS; i++) {
        if (sockets[i].proxy != NULL && sockets[i].handle == handle && !sockets[i].closed) {
            sockets[i].closed = JNI_TRUE;
            open |= sockets[i].listening;
        }
    }
    pthread_mutex_unlock(&sockets_lock);
    if (open) call(env, thiz, "onDisConnectedCallback", "(J)V", handle);
}

JNIEXPORT jint JNICALL PROXY(fetchSDNLatency)(JNIEnv *env, jobject thiz) {
    return 1;
}

JNIEXPORT void JNICALL PROXY(addSdnId)(JNIEnv *env, jobject thiz, jlong handle, jint port) {
}

/* ---------------------------------------------------------------- EvraLiaRayFile */

JNIEXPORT void JNICALL RAYFILE(init)(JNIEnv *env, jobject thiz, jstring sdnRealIP, jboolean isRealSdn) {
}

JNIEXPORT void JNICALL RAYFILE(initLocalInfo)(JNIEnv *env, jobject thiz, jstring sdnId, jstring localIp,
        jstring localEtherName) {
}

JNIEXPORT void JNICALL RAYFILE(intLocalProxyPort)(JNIEnv *env, jobject thiz, jint a, jint b, jint c) {
}

static jboolean file_connected = JNI_FALSE;

static void connected(JNIEnv *env, jobject thiz) {
    file_connected = JNI_TRUE;
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID cb = (*env)->GetMethodID(env, cls, "onConnectedCallback", "(Z)V");
    (*env)->CallVoidMethod(env, thiz, cb, JNI_TRUE);
}

JNIEXPORT void JNICALL RAYFILE(connect)(JNIEnv *env, jobject thiz, jint a, jint b, jint c) {
    connected(env, thiz);
}

JNIEXPORT void JNICALL RAYFILE(reconnect)(JNIEnv *env, jobject thiz) {
    connected(env, thiz);
}

JNIEXPORT void JNICALL RAYFILE(destroyServer)(JNIEnv *env, jobject thiz) {
}

/* the connection ends: the peer is gone */
JNIEXPORT void JNICALL RAYFILE(disconnect)(JNIEnv *env, jobject thiz) {
    if (file_connected) {
        file_connected = JNI_FALSE;
        call(env, thiz, "onUserDisconnectCallback", "()V");
    }
}

JNIEXPORT jint JNICALL RAYFILE(initServer)(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT void JNICALL RAYFILE(setMaxSpeed)(JNIEnv *env, jobject thiz, jint maxSpeed) {
}

JNIEXPORT void JNICALL RAYFILE(setClientMaxSpeed)(JNIEnv *env, jobject thiz, jlong connectId, jint maxSpeed) {
}

JNIEXPORT void JNICALL RAYFILE(destroy)(JNIEnv *env, jobject thiz, jlong connectId) {
}

static char *join(const char *dir, const char *name) {
    char *p = malloc(strlen(dir) + strlen(name) + 2);
    sprintf(p, "%s/%s", dir, name);
    return p;
}

JNIEXPORT void JNICALL RAYFILE(list)(JNIEnv *env, jobject thiz, jstring jpath) {
    jclass bean = (*env)->FindClass(env, "com/example/evralia_sdk_flutter/EvraLiaRayFileBean");
    jmethodID ctor = (*env)->GetMethodID(env, bean, "<init>", "()V");
    jfieldID fName = (*env)->GetFieldID(env, bean, "name", "Ljava/lang/String;");
    jfieldID fPath = (*env)->GetFieldID(env, bean, "path", "Ljava/lang/String;");
    jfieldID fSize = (*env)->GetFieldID(env, bean, "size", "J");
    jfieldID fIsDir = (*env)->GetFieldID(env, bean, "isDir", "Z");
    jfieldID fTime = (*env)->GetFieldID(env, bean, "modifyTime", "J");
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);

    int error = 0, count = 0, cap = 16;
    jobject *items = malloc(cap * sizeof(jobject));
    DIR *dir = opendir(path);
    if (dir == NULL) {
        error = errno;
    } else {
        struct dirent *e;
        while ((e = readdir(dir)) != NULL) {
            if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0) continue;
            char *full = join(path, e->d_name);
            struct stat st;
            if (stat(full, &st) == 0) {
                jobject item = (*env)->NewObject(env, bean, ctor);
                (*env)->SetObjectField(env, item, fName, (*env)->NewStringUTF(env, e->d_name));
                (*env)->SetObjectField(env, item, fPath, (*env)->NewStringUTF(env, full));
                (*env)->SetLongField(env, item, fSize, (jlong) st.st_size);
                (*env)->SetBooleanField(env, item, fIsDir, S_ISDIR(st.st_mode) ? JNI_TRUE : JNI_FALSE);
                (*env)->SetLongField(env, item, fTime, (jlong) st.st_mtime * 1000);
                if (count == cap) items = realloc(items, (cap *= 2) * sizeof(jobject));
                items[count++] = (*env)->NewGlobalRef(env, item);
                (*env)->DeleteLocalRef(env, item);
            }
            free(full);
        }
        closedir(dir);
    }
    jobjectArray array = (*env)->NewObjectArray(env, count, bean, NULL);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, array, i, items[i]);
        (*env)->DeleteGlobalRef(env, items[i]);
    }
    free(items);
    (*env)->ReleaseStringUTFChars(env, jpath, path);

    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID cb = (*env)->GetMethodID(env, cls, "onListCallback",
            "(Ljava/lang/String;I[Lcom/example/evralia_sdk_flutter/EvraLiaRayFileBean;)V");
    (*env)->CallVoidMethod(env, thiz, cb, jpath, error, array);
}

/* copies from/name to to/name; returns 0 or errno, *copied = bytes written */
static int copy_file(const char *from, const char *to, const char *name, jlong *copied) {
    char *src = join(from, name), *dst = join(to, name);
    int error = 0, in = -1, out = -1;
    char buf[65536];
    ssize_t n;
    *copied = 0;
    if ((in = open(src, O_RDONLY)) < 0 || (out = open(dst, O_WRONLY | O_CREAT | O_TRUNC, 0644)) < 0) {
        error = errno;
    } else {
        errno = 0;
        while ((n = read(in, buf, sizeof buf)) > 0) {
            if (write(out, buf, n) != n) break;
            *copied += n;
        }
        if (n != 0) error = errno ? errno : EIO;
    }
    if (in >= 0) close(in);
    if (out >= 0) close(out);
    free(src);
    free(dst);
    return error;
}

struct task {
    jobject file; /* global ref to the EvraLiaRayFile to call back */
    jobject caller; /* global ref to the calling Java thread */
    jstring jname;
    jlong handle;
    jint id;
    jboolean down;
    char *name, *local, *remote;
};

static char *copy_chars(JNIEnv *env, jstring s) {
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* the task's own thread: copies, then reports progress and result */
static void *run_task(void *arg) {
    struct task *t = arg;
    JNIEnv *env;
    jlong size;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    int error = t->down ? copy_file(t->remote, t->local, t->name, &size) : copy_file(t->local, t->remote, t->name, &size);
    /* the app stores the returned handle on the calling thread after the call; a real transfer ends
       long after that, so the results here wait for that thread to end */
    call(env, t->caller, "join", "()V");
    call(env, t->file, "onLoadProgressChangedCallback", "(JILjava/lang/String;ZJJJJJZJ)V", t->handle, t->id,
            t->jname, t->down, (jlong) (error == 0), (jlong) (error != 0), (jlong) 1, size, size, JNI_TRUE, size);
    call(env, t->file, "onLoadResultCallback", "(JILjava/lang/String;ZI)V", t->handle, t->id, t->jname, t->down,
            error);
    (*env)->DeleteGlobalRef(env, t->file);
    (*env)->DeleteGlobalRef(env, t->caller);
    (*env)->DeleteGlobalRef(env, t->jname);
    free(t->name);
    free(t->local);
    free(t->remote);
    free(t);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* starts the task on a thread of its own and returns its handle; results come from that thread */
static jlong transfer(JNIEnv *env, jobject thiz, jint id, jstring jname, jstring jlocal, jstring jremote,
        jboolean down) {
    struct task *t = malloc(sizeof *t);
    pthread_t thread;
    jclass threads = (*env)->FindClass(env, "java/lang/Thread");
    t->file = (*env)->NewGlobalRef(env, thiz);
    t->caller = (*env)->NewGlobalRef(env, (*env)->CallStaticObjectMethod(env, threads,
            (*env)->GetStaticMethodID(env, threads, "currentThread", "()Ljava/lang/Thread;")));
    t->jname = (*env)->NewGlobalRef(env, jname);
    t->handle = __sync_add_and_fetch(&next_task, 1);
    t->id = id;
    t->down = down;
    t->name = copy_chars(env, jname);
    t->local = copy_chars(env, jlocal);
    t->remote = copy_chars(env, jremote);
    jlong handle = t->handle;
    pthread_create(&thread, NULL, run_task, t);
    pthread_detach(thread);
    return handle;
}

JNIEXPORT jlong JNICALL RAYFILE(download)(JNIEnv *env, jobject thiz, jint id, jstring name, jstring localPath,
        jstring remotePath) {
    return transfer(env, thiz, id, name, localPath, remotePath, JNI_TRUE);
}

JNIEXPORT jlong JNICALL RAYFILE(upload)(JNIEnv *env, jobject thiz, jint id, jstring name, jstring localPath,
        jstring remotePath) {
    return transfer(env, thiz, id, name, localPath, remotePath, JNI_FALSE);
}
