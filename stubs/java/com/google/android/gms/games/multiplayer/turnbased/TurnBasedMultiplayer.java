// Stand-in for Google Play Games services (not served by any registry here): a plain in-memory
// turn-based service shared by every client in the JVM. It keeps the matches, stores what the
// players send, passes the turn, and tells the other participants' listeners. The host's own pick
// screens (opponents, inbox) are not rebuilt: their intents are only started.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public class TurnBasedMultiplayer {
    private static final List<TurnBasedMatch> MATCHES = new ArrayList<>();

    public interface InitiateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface UpdateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface CancelMatchResult extends Result {
    }

    public interface LeaveMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    private static final class MatchResult implements InitiateMatchResult, UpdateMatchResult {
        private final Status mStatus;
        private final TurnBasedMatch mMatch;

        MatchResult(int statusCode, TurnBasedMatch match) {
            mStatus = new Status(statusCode);
            mMatch = match;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        @Override
        public TurnBasedMatch getMatch() {
            return mMatch;
        }
    }

    /**
     * With invitees, a new match of the creator then the invitees, the creator to move. With
     * auto-match criteria alone, a seat in another player's match that waits for one, or else a new
     * match with that many seats open.
     */
    public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        String playerId = client.getPlayerId();
        Bundle criteria = config.getAutoMatchCriteria();
        int slots = criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS);
        if (config.getInvitedPlayerIds().length == 0 && slots > 0) {
            for (TurnBasedMatch waiting : MATCHES) {
                if (waiting.mStatus == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING
                        && waiting.getParticipantId(playerId) == null) {
                    waiting.mPendingParticipantId =
                            waiting.addParticipant(playerId, client.getDisplayName()).getParticipantId();
                    waiting.mAutoMatchSlots--;
                    waiting.mStatus = TurnBasedMatch.MATCH_STATUS_ACTIVE;
                    return result(GamesStatusCodes.STATUS_OK, waiting, playerId);
                }
            }
        }
        TurnBasedMatch match = newMatch(client, config.getInvitedPlayerIds());
        match.mAutoMatchSlots = slots;
        return result(GamesStatusCodes.STATUS_OK, match, playerId);
    }

    private static TurnBasedMatch newMatch(GoogleApiClient client, String[] invitedPlayerIds) {
        TurnBasedMatch match = new TurnBasedMatch("match_" + (MATCHES.size() + 1));
        Participant creator = match.addParticipant(client.getPlayerId(), client.getDisplayName());
        match.mPendingParticipantId = creator.getParticipantId();
        for (String invitee : invitedPlayerIds) {
            String name = GoogleApiClient.PLAYERS.get(invitee);
            match.addParticipant(invitee, name != null ? name : invitee);
            for (GoogleApiClient other : connected(invitee)) {
                final OnInvitationReceivedListener listener = other.invitationListener;
                if (listener != null) {
                    final Invitation invitation = new Invitation(match.getMatchId(), creator);
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInvitationReceived(invitation);
                        }
                    });
                }
            }
        }
        MATCHES.add(match);
        return match;
    }

    /**
     * Stores the data and passes the turn to the named participant; null passes it to an open
     * auto-match seat, and the match then waits for someone to join.
     */
    public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] data,
                                                     String pendingParticipantId) {
        TurnBasedMatch match = find(matchId);
        String me = match.getParticipantId(client.getPlayerId());
        if (match.mStatus != TurnBasedMatch.MATCH_STATUS_ACTIVE) {
            return result(GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH, match, client.getPlayerId());
        }
        if (me == null || !me.equals(match.mPendingParticipantId)) {
            return result(GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE, match, client.getPlayerId());
        }
        match.mData = data == null ? null : data.clone();
        match.mLastUpdaterId = me;
        match.mPendingParticipantId = pendingParticipantId;
        if (pendingParticipantId == null) {
            match.mStatus = TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING;
        }
        notifyParticipants(match, client.getPlayerId());
        return result(GamesStatusCodes.STATUS_OK, match, client.getPlayerId());
    }

    /** The invitee is already seated: accepting hands back the match. */
    public PendingResult<InitiateMatchResult> acceptInvitation(GoogleApiClient client, String invitationId) {
        return result(GamesStatusCodes.STATUS_OK, find(invitationId), client.getPlayerId());
    }

    /** This participant has seen the match complete. */
    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
        TurnBasedMatch match = find(matchId);
        match.mStatus = TurnBasedMatch.MATCH_STATUS_COMPLETE;
        match.mFinished.add(match.getParticipantId(client.getPlayerId()));
        notifyParticipants(match, client.getPlayerId());
        return result(GamesStatusCodes.STATUS_OK, match, client.getPlayerId());
    }

    /** A new match of the same players, the caller to move. */
    public PendingResult<InitiateMatchResult> rematch(GoogleApiClient client, String matchId) {
        TurnBasedMatch old = find(matchId);
        if (old.mRematched) {
            return result(GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED, old, client.getPlayerId());
        }
        old.mRematched = true;
        ArrayList<String> others = new ArrayList<>();
        for (Participant participant : old.mParticipants) {
            if (!participant.getPlayer().getPlayerId().equals(client.getPlayerId())) {
                others.add(participant.getPlayer().getPlayerId());
            }
        }
        return result(GamesStatusCodes.STATUS_OK, newMatch(client, others.toArray(new String[0])), client.getPlayerId());
    }

    public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
        client.matchListener = listener;
    }

    public void unregisterMatchUpdateListener(GoogleApiClient client) {
        client.matchListener = null;
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return new Intent("com.google.android.gms.games.SHOW_SELECT_OPPONENTS");
    }

    public Intent getInboxIntent(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return new Intent("com.google.android.gms.games.SHOW_MULTIPLAYER_INBOX");
    }

    /** The match as the player sees it: what the inbox screen hands back when it is picked. */
    public static TurnBasedMatch getMatch(String matchId, String playerId) {
        return find(matchId).viewFor(playerId);
    }

    /** The service's side: the match is canceled, expires or completes, and everyone is told. */
    public static void setStatus(String matchId, int status) {
        TurnBasedMatch match = find(matchId);
        match.mStatus = status;
        if (status == TurnBasedMatch.MATCH_STATUS_COMPLETE) {
            match.mFinished.addAll(match.getParticipantIds());
        }
        notifyParticipants(match, null);
    }

    private static TurnBasedMatch find(String matchId) {
        for (TurnBasedMatch match : MATCHES) {
            if (match.mMatchId.equals(matchId)) {
                return match;
            }
        }
        throw new IllegalArgumentException("No match " + matchId);
    }

    @SuppressWarnings("unchecked")
    private static <R extends Result> PendingResult<R> result(int statusCode, TurnBasedMatch match, String playerId) {
        return new PendingResult<R>((R) new MatchResult(statusCode, match.viewFor(playerId)));
    }

    private static List<GoogleApiClient> connected(String playerId) {
        List<GoogleApiClient> clients = new ArrayList<>();
        for (GoogleApiClient client : GoogleApiClient.CONNECTED) {
            if (client.getPlayerId().equals(playerId)) {
                clients.add(client);
            }
        }
        return clients;
    }

    /** Every participant but the one who acted gets the match as they see it. */
    private static void notifyParticipants(final TurnBasedMatch match, String actorId) {
        for (Participant participant : match.mParticipants) {
            final String playerId = participant.getPlayer().getPlayerId();
            if (playerId.equals(actorId)) {
                continue;
            }
            for (final GoogleApiClient client : connected(playerId)) {
                final OnTurnBasedMatchUpdateReceivedListener listener = client.matchListener;
                if (listener != null) {
                    final TurnBasedMatch view = match.viewFor(playerId);
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTurnBasedMatchReceived(view);
                        }
                    });
                }
            }
        }
    }

    /** Listeners hear from the service on the main thread, as from the real one. */
    private static void onMainThread(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
