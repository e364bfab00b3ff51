// Stand-in for Google Play Games services (not served by any registry here): one seat of a match.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

import com.google.android.gms.games.Player;

public final class Participant {
    private final String mParticipantId;
    private final Player mPlayer;
    private final ParticipantResult mResult;

    public Participant(String participantId, Player player, ParticipantResult result) {
        mParticipantId = participantId;
        mPlayer = player;
        mResult = result;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public String getDisplayName() {
        return mPlayer.getDisplayName();
    }

    /** No profile pictures here. */
    public Uri getIconImageUri() {
        return null;
    }

    public ParticipantResult getResult() {
        return mResult;
    }
}
