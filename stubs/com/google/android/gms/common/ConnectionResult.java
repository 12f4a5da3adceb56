package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' connection result: a sign-in that is required is resolved
 * by the service's sign-in screen, which leaves the device's account signed in.
 */
public class ConnectionResult {

    public static final int SIGN_IN_REQUIRED = 4;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return mErrorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent("com.google.android.gms.SIGN_IN"), requestCode);
        // Signs in even if the player cancels, unlike the real sign-in screen.
        activity.getSharedPreferences("gms", Context.MODE_PRIVATE).edit().putBoolean("signedIn", true).commit();
    }
}
