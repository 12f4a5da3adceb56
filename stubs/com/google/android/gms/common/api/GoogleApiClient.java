package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' client: the device's account is kept in the app's "gms"
 * preferences and starts signed out. connect() answers on the main looper: connected when the
 * account is signed in, else a failure that needs sign-in.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context mContext;
        private final ConnectionCallbacks mCallbacks;
        private final OnConnectionFailedListener mListener;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
            mContext = context;
            mCallbacks = callbacks;
            mListener = listener;
        }

        /**
         * Ignores the api argument, unlike Play services, whose builder registers each added API.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mCallbacks, mListener);
        }
    }

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;

    GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
        mContext = context;
        mCallbacks = callbacks;
        mListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Decides from the stub's "gms" preference flag, unlike Play services, which
                // connects to the service.
                if (mContext.getSharedPreferences("gms", Context.MODE_PRIVATE).getBoolean("signedIn", false)) {
                    mConnected = true;
                    mCallbacks.onConnected(null);
                } else {
                    mListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                }
            }
        });
    }

    public void disconnect() {
        mConnected = false;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public boolean isConnected() {
        return mConnected;
    }
}
