/*
 * Stand-in for the native library "evraliaAll" (relay-network proxy and remote file transfer),
 * which is not available. It answers from its inputs and calls back through the Java callbacks by
 * their names, as the real library does. There is no relay network: a new connection is at once a
 * connected capture connection. The "remote" file system is this machine's: list reads a folder,
 * download and upload copy files.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define PROXY(name) Java_com_example_evralia_1sdk_1flutter_EvraLiaProxy_##name
#define RAYFILE(name) Java_com_example_evralia_1sdk_1flutter_EvraLiaRayFile_##name

static jlong next_connection = 0;
static jlong next_task = 0;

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
    return handle;
}

JNIEXPORT void JNICALL PROXY(setFocusRelay)(JNIEnv *env, jobject thiz, jlong handle, jboolean focused) {
}

JNIEXPORT jint JNICALL PROXY(getConnectionDropRate)(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

/* a port number for the handle's local service; nothing listens on it */
JNIEXPORT jint JNICALL PROXY(createHttpService)(JNIEnv *env, jobject thiz, jlong handle, jboolean isForward) {
    return (jint) (20000 + handle);
}

JNIEXPORT void JNICALL PROXY(closeHttpService)(JNIEnv *env, jobject thiz, jlong handle) {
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

static void connected(JNIEnv *env, jobject thiz) {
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

JNIEXPORT void JNICALL RAYFILE(disconnect)(JNIEnv *env, jobject thiz) {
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

static jlong transfer(JNIEnv *env, jobject thiz, jint id, jstring jname, jstring jlocal, jstring jremote,
        jboolean down) {
    jlong handle = __sync_add_and_fetch(&next_task, 1);
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    const char *local = (*env)->GetStringUTFChars(env, jlocal, NULL);
    const char *remote = (*env)->GetStringUTFChars(env, jremote, NULL);
    jlong size;
    int error = down ? copy_file(remote, local, name, &size) : copy_file(local, remote, name, &size);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    (*env)->ReleaseStringUTFChars(env, jlocal, local);
    (*env)->ReleaseStringUTFChars(env, jremote, remote);

    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID progress = (*env)->GetMethodID(env, cls, "onLoadProgressChangedCallback",
            "(JILjava/lang/String;ZJJJJJZJ)V");
    jmethodID result = (*env)->GetMethodID(env, cls, "onLoadResultCallback", "(JILjava/lang/String;ZI)V");
    (*env)->CallVoidMethod(env, thiz, progress, handle, id, jname, down, (jlong) (error == 0),
            (jlong) (error != 0), (jlong) 1, size, size, JNI_TRUE, size);
    (*env)->CallVoidMethod(env, thiz, result, handle, id, jname, down, error);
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
