// Stand-in for Google Play Games services (not served by any registry here): leaderboards that
// record each submitted score.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    /** The last score submitted, by "playerId/leaderboardId". */
    public final Map<String, Long> submitted = new HashMap<>();

    public interface LoadPlayerScoreResult extends Result {
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
            GoogleApiClient client, String leaderboardId, int span, int collection) {
        // Always OK and with no score, where the real call loads the player's score.
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }
        });
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        // Keeps the last score, not the best as a real leaderboard does.
        submitted.put(client.getPlayerId() + "/" + leaderboardId, score);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }
}
