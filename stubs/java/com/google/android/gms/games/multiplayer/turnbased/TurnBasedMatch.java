// Stand-in for Google Play Games services (not served by any registry here): a turn-based match
// as one participant sees it. TurnBasedMultiplayer keeps the service's own copy of each match and
// hands out views of it.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;

import java.util.ArrayList;

/**
 * A final class here, where the Play Games library has an interface; TurnBasedMultiplayer in this
 * package writes its package-private fields directly, and viewFor copies them into one player's
 * snapshot that the getters read.
 */
public final class TurnBasedMatch implements Parcelable {
    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;

    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    final String mMatchId;
    int mStatus = MATCH_STATUS_ACTIVE;
    byte[] mData;
    final ArrayList<Participant> mParticipants = new ArrayList<>();
    String mPendingParticipantId;
    String mLastUpdaterId;
    int mAutoMatchSlots;
    boolean mRematched;
    /** Participants who have seen the match complete. */
    final ArrayList<String> mFinished = new ArrayList<>();
    /** The participant this copy is shown to. */
    String mViewerId;

    TurnBasedMatch(String matchId) {
        mMatchId = matchId;
    }

    /** A copy of this match as the given player sees it. */
    TurnBasedMatch viewFor(String playerId) {
        TurnBasedMatch view = new TurnBasedMatch(mMatchId);
        view.mStatus = mStatus;
        view.mData = mData == null ? null : mData.clone();
        view.mParticipants.addAll(mParticipants);
        view.mPendingParticipantId = mPendingParticipantId;
        view.mLastUpdaterId = mLastUpdaterId;
        view.mAutoMatchSlots = mAutoMatchSlots;
        view.mRematched = mRematched;
        view.mFinished.addAll(mFinished);
        view.mViewerId = getParticipantId(playerId);
        return view;
    }

    /** Adds a seat "p_N" for the player. */
    Participant addParticipant(String playerId, String displayName) {
        Participant participant = new Participant("p_" + (mParticipants.size() + 1),
                new Player(playerId, displayName), new ParticipantResult(ParticipantResult.MATCH_RESULT_NONE));
        mParticipants.add(participant);
        return participant;
    }

    public String getMatchId() {
        return mMatchId;
    }

    public byte[] getData() {
        return mData;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getTurnStatus() {
        if (mStatus == MATCH_STATUS_COMPLETE) {
            return mFinished.contains(mViewerId) ? MATCH_TURN_STATUS_COMPLETE : MATCH_TURN_STATUS_MY_TURN;
        }
        // Unlike the library, which reports MATCH_TURN_STATUS_INVITED to an invited seat, this
        // stub never returns INVITED: an active match is MY_TURN only for the pending seat and
        // THEIR_TURN for every other view, even one with no seat.
        return mViewerId != null && mViewerId.equals(mPendingParticipantId)
                ? MATCH_TURN_STATUS_MY_TURN : MATCH_TURN_STATUS_THEIR_TURN;
    }

    public String getPendingParticipantId() {
        return mPendingParticipantId;
    }

    public String getLastUpdaterId() {
        return mLastUpdaterId;
    }

    public int getAvailableAutoMatchSlots() {
        return mAutoMatchSlots;
    }

    public boolean canRematch() {
        return mStatus == MATCH_STATUS_COMPLETE && !mRematched;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(mParticipants);
    }

    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Participant participant : mParticipants) {
            ids.add(participant.getParticipantId());
        }
        return ids;
    }

    /** The participant id of the player in this match, or null. */
    public String getParticipantId(String playerId) {
        for (Participant participant : mParticipants) {
            if (participant.getPlayer().getPlayerId().equals(playerId)) {
                return participant.getParticipantId();
            }
        }
        return null;
    }

    public Participant getParticipant(String participantId) {
        for (Participant participant : mParticipants) {
            if (participant.getParticipantId().equals(participantId)) {
                return participant;
            }
        }
        throw new IllegalStateException("Participant " + participantId + " is not in match " + mMatchId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mMatchId);
        out.writeInt(mStatus);
        out.writeByteArray(mData);
        out.writeString(mPendingParticipantId);
        out.writeString(mLastUpdaterId);
        out.writeInt(mAutoMatchSlots);
        out.writeInt(mRematched ? 1 : 0);
        out.writeStringList(mFinished);
        out.writeString(mViewerId);
        out.writeInt(mParticipants.size());
        for (Participant participant : mParticipants) {
            out.writeString(participant.getParticipantId());
            out.writeString(participant.getPlayer().getPlayerId());
            out.writeString(participant.getDisplayName());
            out.writeInt(participant.getResult().getResult());
        }
    }

    public static final Creator<TurnBasedMatch> CREATOR = new Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel in) {
            TurnBasedMatch match = new TurnBasedMatch(in.readString());
            match.mStatus = in.readInt();
            match.mData = in.createByteArray();
            match.mPendingParticipantId = in.readString();
            match.mLastUpdaterId = in.readString();
            match.mAutoMatchSlots = in.readInt();
            match.mRematched = in.readInt() == 1;
            in.readStringList(match.mFinished);
            match.mViewerId = in.readString();
            for (int i = in.readInt(); i > 0; i--) {
                String participantId = in.readString();
                Player player = new Player(in.readString(), in.readString());
                match.mParticipants.add(new Participant(participantId, player, new ParticipantResult(in.readInt())));
            }
            return match;
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };
}
