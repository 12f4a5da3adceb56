package com.util;

import android.app.Activity;

/**
 * What the native game reaches through JniUtil: plain actions, and leaderboard calls that only an
 * activity with a leaderboard overrides.
 */
public abstract class JniApi {

    public abstract Activity getAct();

    public abstract void jniCall(int action);

    /**
     * Empty, so rank calls are dropped unless a subclass overrides this.
     */
    public void jniCallRank(int type, int actionCode, int score, int extra) {
    }
}
