/* Stand-in for the game's native library, libgame: the C++ game is not part of this project.
 * It holds JniUtil's native methods, and they do nothing. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_util_JniUtil_callGameStart(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_util_JniUtil_onResume(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_util_JniUtil_onPause(JNIEnv *env, jclass cls) {}
