/*
 * Stand-in for Google Play Games' LeaderboardsClient: the best score submitted to each leaderboard
 * in this process.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private final Map<String, Long> bestScores = new HashMap<>();

    LeaderboardsClient() {
    }

    public synchronized void submitScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    /** An Intent that names the leaderboard and carries the score kept for it. */
    public synchronized Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD");
        intent.putExtra("leaderboardId", leaderboardId);
        intent.putExtra("score", bestScores.get(leaderboardId));
        return Tasks.forResult(intent);
    }
}
