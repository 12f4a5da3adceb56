package com.util;

/**
 * The bridge to the native game (libgame): it calls the static entry points below, and the native
 * methods are its own.
 */
public class JniUtil {

    /**
     * Set by init. A native call that arrives before init throws NullPointerException.
     */
    private static JniApi api;

    public static void init(JniApi jniApi) {
        api = jniApi;
    }

    // called from native code
    public static void jniCall(int action) {
        api.jniCall(action);
    }

    // called from native code
    public static void jniCallRank(int type, int actionCode, int score, int extra) {
        api.jniCallRank(type, actionCode, score, extra);
    }

    /**
     * Implemented in the native library, which must be loaded before these are called.
     */
    public static native void callGameStart();

    public static native void onResume();

    public static native void onPause();
}
