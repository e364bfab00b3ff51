// Stand-in for Google Play services (not served by any registry here): a client that signs in as
// the account set with signInAs (a setting of this stand-in, so that one JVM can hold several
// "phones"), and carries the listeners that the in-memory Play Games service calls back.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {
    private static String sAccountId = "player_one";
    private static String sAccountName = "Player One";
    /** Every client that is signed in now, in the order they connected. */
    public static final List<GoogleApiClient> CONNECTED = new ArrayList<>();
    /** The display name of every player who ever signed in, by id. */
    public static final Map<String, String> PLAYERS = new HashMap<>();

    private final List<ConnectionCallbacks> mCallbacks;
    private String mPlayerId;
    private String mDisplayName;
    public OnTurnBasedMatchUpdateReceivedListener matchListener;
    public OnInvitationReceivedListener invitationListener;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
        mCallbacks = callbacks;
    }

    /** The account that the next connect() signs in as. */
    public static void signInAs(String playerId, String displayName) {
        sAccountId = playerId;
        sAccountName = displayName;
    }

    public void connect() {
        mPlayerId = sAccountId;
        mDisplayName = sAccountName;
        PLAYERS.put(mPlayerId, mDisplayName);
        CONNECTED.add(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callbacks : mCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        CONNECTED.remove(this);
    }

    public boolean isConnected() {
        return CONNECTED.contains(this);
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks);
        }
    }
}
