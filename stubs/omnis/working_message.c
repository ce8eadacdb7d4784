/*
 * Stand-in for the host application's working-message callbacks, the two natives of
 * org.drabenix.omuddi.CPPWorkingMessage. The host shows the message with a Cancel button; this
 * one prints it on standard error. Nobody presses Cancel, unless the system property
 * omnis.cancel is set: a message that starts with its value is then answered as cancelled.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jboolean JNICALL
Java_org_drabenix_omuddi_CPPWorkingMessage_setWorkMessCBK(JNIEnv *env, jclass cls, jstring message)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    jstring cancel = (jstring)(*env)->CallStaticObjectMethod(env, system, getProperty,
                                                             (*env)->NewStringUTF(env, "omnis.cancel"));
    const char *text = (*env)->GetStringUTFChars(env, message, NULL);
    jboolean cancelled = JNI_FALSE;
    fprintf(stderr, "%s\n", text);
    if (cancel != NULL) {
        const char *prefix = (*env)->GetStringUTFChars(env, cancel, NULL);
        cancelled = strncmp(text, prefix, strlen(prefix)) == 0;
        (*env)->ReleaseStringUTFChars(env, cancel, prefix);
    }
    (*env)->ReleaseStringUTFChars(env, message, text);
    return cancelled;
}

JNIEXPORT void JNICALL
Java_org_drabenix_omuddi_CPPWorkingMessage_freeWorkMessCBK(JNIEnv *env, jclass cls)
{
}

/*
 * Like the host, registers the callbacks with CPPWorkingMessage when the library loads, so that
 * they bind whichever class loader loaded it (the single-file launcher uses one of its own).
 */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    JNINativeMethod methods[] = {
        {"setWorkMessCBK", "(Ljava/lang/String;)Z", (void *)Java_org_drabenix_omuddi_CPPWorkingMessage_setWorkMessCBK},
        {"freeWorkMessCBK", "()V", (void *)Java_org_drabenix_omuddi_CPPWorkingMessage_freeWorkMessCBK},
    };
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_8) != JNI_OK)
        return JNI_ERR;
    jclass cls = (*env)->FindClass(env, "org/drabenix/omuddi/CPPWorkingMessage");
    if (cls == NULL || (*env)->RegisterNatives(env, cls, methods, 2) != 0)
        return JNI_ERR;
    return JNI_VERSION_1_8;
}
