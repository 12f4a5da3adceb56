/*
 * Keeps a GoogleApiClient connected while the activity is started and reports each sign-in outcome
 * to one listener. setup() must run first, since it builds the client that every other call uses;
 * onStart connects and onStop disconnects. A failed connection opens the service's resolution only
 * when beginUserInitiatedSignIn has set mUserInitiatedSignIn, so the automatic attempt at start
 * goes straight to the listener as a failure. The resolution's answer comes back through
 * onActivityResult with RC_RESOLVE: success connects again, and anything else gives up with the
 * stored failure.
 */
package com.teltetec.gpgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.teltetec.sdk.util.LogUtil;

/**
 * Signs the player in to Play Games: automatically when the activity starts, and through the
 * service's resolution when the player asks for it.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Bit flag in clientsToUse: setup adds Games.API only when this bit is set, so a value of 0
     * builds a client with no API added.
     */
    public static final int CLIENT_GAMES = 0x01;

    // request code for activities whose result is not needed
    public static final int RC_UNUSED = 5001;

    // request code of the sign-in resolution
    static final int RC_RESOLVE = 9001;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public static class SignInFailureReason {
        /**
         * Used as activityResultCode when the failure came straight from a connection attempt and
         * no resolution screen answered.
         */
        public static final int NO_ACTIVITY_RESULT_CODE = -100;

        public final int serviceErrorCode;
        public final int activityResultCode;

        public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            this.serviceErrorCode = serviceErrorCode;
            this.activityResultCode = activityResultCode;
        }
    }

    private Activity mActivity;
    private final int mRequestedClients;
    private GoogleApiClient mGoogleApiClient;
    private GameHelperListener mListener;
    /**
     * True only between beginUserInitiatedSignIn and the next connection answer. It is cleared
     * before the resolution starts, so a second failure gives up instead of opening the screen
     * again.
     */
    private boolean mUserInitiatedSignIn;
    /**
     * The failure that started the resolution; onActivityResult takes its error code when the
     * player declines.
     */
    private ConnectionResult mConnectionResult;
    private SignInFailureReason mSignInFailureReason;
    /**
     * Set from the connection hint's invitation and never cleared, so it stays null until a hint
     * carries one.
     */
    private String mInvitationId;
    private boolean mDebugLog;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    /**
     * The client is built only once; later calls just swap the listener.
     */
    public void setup(GameHelperListener listener) {
        mListener = listener;
        if (mGoogleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
            if ((mRequestedClients & CLIENT_GAMES) != 0) {
                builder.addApi(Games.API);
            }
            mGoogleApiClient = builder.build();
        }
    }

    /**
     * The activity is replaced so that resolutions and dialogs use the one now started.
     */
    public void onStart(Activity activity) {
        mActivity = activity;
        debugLog("onStart: connecting");
        mGoogleApiClient.connect();
    }

    public void onStop() {
        debugLog("onStop: disconnecting");
        mGoogleApiClient.disconnect();
    }

    /**
     * When already connected, success is reported at once and no new connection is made.
     */
    public void beginUserInitiatedSignIn() {
        if (mGoogleApiClient.isConnected()) {
            notifyListener(true);
            return;
        }
        mUserInitiatedSignIn = true;
        // Cleared so that hasSignInError reads false while this attempt is pending.
        mSignInFailureReason = null;
        mGoogleApiClient.connect();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        debugLog("sign-in resolution answered " + responseCode);
        // RESULT_OK connects again; the flag was cleared before the screen opened, so a further
        // failure ends in giveUp.
        if (responseCode == Activity.RESULT_OK) {
            mGoogleApiClient.connect();
        } else {
            giveUp(new SignInFailureReason(mConnectionResult.getErrorCode(), responseCode));
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mUserInitiatedSignIn = false;
        mSignInFailureReason = null;
        if (connectionHint != null) {
            Invitation invitation = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
            if (invitation != null) {
                mInvitationId = invitation.getInvitationId();
            }
        }
        notifyListener(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once, whatever the cause.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        mConnectionResult = result;
        if (mUserInitiatedSignIn && result.hasResolution()) {
            mUserInitiatedSignIn = false;
            try {
                result.startResolutionForResult(mActivity, RC_RESOLVE);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution cannot be sent, the client connects again; the flag is already
                // false, so that attempt's failure gives up.
                mGoogleApiClient.connect();
            }
        } else {
            giveUp(new SignInFailureReason(result.getErrorCode(),
                    SignInFailureReason.NO_ACTIVITY_RESULT_CODE));
        }
    }

    private void giveUp(SignInFailureReason reason) {
        mUserInitiatedSignIn = false;
        mSignInFailureReason = reason;
        notifyListener(false);
    }

    private void notifyListener(boolean success) {
        debugLog("sign-in " + (success ? "succeeded" : "failed"));
        if (mListener != null) {
            if (success) {
                mListener.onSignInSucceeded();
            } else {
                mListener.onSignInFailed();
            }
        }
    }

    /**
     * Does nothing unless connected, and the listener is not told of the sign-out.
     */
    public void signOut() {
        if (!mGoogleApiClient.isConnected()) {
            return;
        }
        Games.signOut(mGoogleApiClient);
        mGoogleApiClient.disconnect();
    }

    public boolean isSignedIn() {
        // Null-safe, so it answers false before setup.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public Dialog makeSimpleDialog(String text) {
        // A null click listener still lets the OK button close the dialog.
        return new AlertDialog.Builder(mActivity).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String text) {
        Dialog dialog = makeSimpleDialog(text);
        dialog.setTitle(title);
        return dialog;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            LogUtil.d("GameHelper: " + message);
        }
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public void reconnectClient() {
        // Disconnects and then connects, so the listener hears the new outcome.
        mGoogleApiClient.reconnect();
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    public void setGameHelperListener(GameHelperListener listener) {
        mListener = listener;
    }
}
