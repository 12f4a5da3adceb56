package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play Games services: its screens are plain intents naming what they show, and a
 * submitted score is logged.
 */
public final class Games {

    public static final Object API = new Object();

    public static void signOut(GoogleApiClient client) {
        client.getContext().getSharedPreferences("gms", Context.MODE_PRIVATE).edit().putBoolean("signedIn", false).commit();
    }

    public static final class Leaderboards {

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        /**
         * Only logs the score here, unlike Play Games services, which submits it to the
         * leaderboard.
         */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i("Games", "submitScore " + leaderboardId + " " + score);
        }
    }

    public static final class Achievements {

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}
