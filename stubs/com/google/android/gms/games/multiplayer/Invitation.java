package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

/**
 * Stand-in for a Play Games invitation, as read from the connection hint.
 */
public interface Invitation extends Parcelable {
    String getInvitationId();
}
