/*
 * Stand-in for Google Play Games, which the registries do not serve: leaderboards kept in memory
 * for this process.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    private static final LeaderboardsClient leaderboardsClient = new LeaderboardsClient();

    private Games() {
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return leaderboardsClient;
    }
}
