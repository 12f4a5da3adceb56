package com.google.android.gms.games.multiplayer;

/**
 * Stand-in for Play Games services' multiplayer constants: the connection hint's invitation key.
 */
public interface Multiplayer {
    String EXTRA_INVITATION = "invitation";
}
