// Stand-in for Google Play Games services (not served by any registry here): the entry points
// that the game calls, answered by a plain in-memory service shared by every client in the JVM.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;
import java.util.List;

public final class Games {
    public static final String EXTRA_PLAYER_IDS = "players";

    public static final Players Players = new Players();
    public static final Invitations Invitations = new Invitations();
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();

    private Games() {
    }

    public static final class Players {
        public String getCurrentPlayerId(GoogleApiClient client) {
            return client.getPlayerId();
        }
    }

    public static final class Invitations {
        public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
            client.invitationListener = listener;
        }
    }

    public static final class Achievements {
        /** What was unlocked, as "playerId/achievementId". */
        public final List<String> unlocked = new ArrayList<>();

        public void unlock(GoogleApiClient client, String id) {
            // Nothing reaches a service here. Each unlock is only added to this shared list, with
            // a second entry even for an achievement already unlocked, while the real API records
            // it on the player's account.
            unlocked.add(client.getPlayerId() + "/" + id);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}
