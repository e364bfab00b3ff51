// Stand-in for Google Play Games services (not served by any registry here): an invitation to a
// match, naming who sent it; its id is the match's.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Player;

/**
 * A final class with only an id and an inviter, where the Play Games library has an interface with
 * more members.
 */
public final class Invitation implements Parcelable {
    private final String mInvitationId;
    private final Participant mInviter;

    public Invitation(String invitationId, Participant inviter) {
        mInvitationId = invitationId;
        mInviter = inviter;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public Participant getInviter() {
        return mInviter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mInvitationId);
        out.writeString(mInviter.getParticipantId());
        out.writeString(mInviter.getPlayer().getPlayerId());
        out.writeString(mInviter.getDisplayName());
    }

    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            String invitationId = in.readString();
            String participantId = in.readString();
            return new Invitation(invitationId, new Participant(participantId, new Player(in.readString(), in.readString()),
                    new ParticipantResult(ParticipantResult.MATCH_RESULT_NONE)));
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
